/*
 * OperationsSDK.init calls this on the main thread; code "0" means ready.
 */
package com.garbelix.operations;

import com.garbelix.operations.migrate.error.GPCException;

public interface OPSOnPreparedListener {
    void onPrepared(GPCException error);
}
