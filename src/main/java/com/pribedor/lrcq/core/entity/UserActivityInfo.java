package com.pribedor.lrcq.core.entity;

import java.io.Serializable;

/**
 * 用户活动信息实体类
 */

public class UserActivityInfo implements Serializable {
}
