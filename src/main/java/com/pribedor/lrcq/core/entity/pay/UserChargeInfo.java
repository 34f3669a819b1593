package com.pribedor.lrcq.core.entity.pay;

import java.io.Serializable;

/**
 * 充值确认结果实体类
 */

public class UserChargeInfo implements Serializable {
}
