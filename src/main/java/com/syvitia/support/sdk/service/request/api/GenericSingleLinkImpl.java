/*
 * Creates a link whose HTTP client comes from the process-wide HTTP factory. Each create() call
 * builds a fresh client, so links made this way never share a client or its interceptors. The
 * headers builder is attached only after the link and its client are built.
 */
package com.syvitia.support.sdk.service.request.api;

import com.syvitia.support.sdk.service.network.http.HTTPClient;
import com.syvitia.support.sdk.utils.factory.Factory;

public class GenericSingleLinkImpl extends SingleLinkImpl {

    private static final String TAG = "GenericClientImpl";

    public GenericSingleLinkImpl(String baseUrlStr, HTTPClient restAPIClient) {
        super(baseUrlStr, restAPIClient);
    }

    /**
     * 创建 GenericSingleLinkImpl 对象
     *
     * @param baseUrlStr 不带参数的 url url 根路径.
     * @return
     */
    public static GenericSingleLinkImpl create(String baseUrlStr, APIGatewayHeadersBuilder headersBuilder) {

        // 通过 Factory 创建 HTTPClient 对象
        HTTPClient client = Factory.httpFactory().createHTTPClient();
        GenericSingleLinkImpl singleLink = new GenericSingleLinkImpl(baseUrlStr, client);
        singleLink.setHeadersBuilder(headersBuilder);

        return singleLink;
    }
}
