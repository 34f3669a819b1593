package com.pribedor.lrcq.core.entity.pay;

import java.io.Serializable;

/**
 * 充值记录实体类
 */

public class OrderRecordInfo implements Serializable {
}
