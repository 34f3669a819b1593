/*
 * Callback through which PropManager reports the result of a prop-use reply.
 */
package com.pribedor.lrcq.core.manager.backpack;

public interface PropUseStateListener {
    void onUseResult(int result);
}
