package com.pribedor.lrcq.core.manager.user;

/**
 * Cancellation state callback. The flag comes first in the signature, then the expire time.
 */
public interface CancelStateListener {
    /**
     * 注销帐号状态改变
     *
     * @param cancelExpireTime     当前帐号的注销为最大保留至此时间
     * @param cancelApplyExistFlag 是否已经申请注销，用于确认当前是否已经申请注销帐号 1为已申请，0为未申请
     */
    void onCancelState(int cancelApplyExistFlag, int cancelExpireTime);
}
