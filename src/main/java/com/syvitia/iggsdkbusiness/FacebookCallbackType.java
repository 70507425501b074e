package com.syvitia.iggsdkbusiness;

/**
 * facebook相关回调类型
 */

enum FacebookCallbackType{

    /** 默认值 */
    None,

    /** 绑定 */
    Bind,

    /** 登录切换 */
    Switch,
}
