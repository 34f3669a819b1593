/*
 * Callback giving a user level and a list of upgrade info entries.
 */
package com.pribedor.lrcq.core.manager.user;

import com.pribedor.lrcq.core.entity.UserUpgradeInfo;

import java.util.List;

public interface OnUpgradeListener {
    void onUpgrade(int userLevel, List<UserUpgradeInfo> userUpgradeInfos);
}
