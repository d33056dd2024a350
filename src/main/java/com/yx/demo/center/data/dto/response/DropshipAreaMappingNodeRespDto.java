/*
 * One area node: its own code, name, parent code and level, paired with smallb code, name and
 * parent code.
 */
package com.yx.demo.center.data.dto.response;

import lombok.Data;

/**
 * 地址映射节点：营销云编码、名称及对应的小保编码、名称。
 */
@Data
public class DropshipAreaMappingNodeRespDto {

    private String code;

    private String name;

    private String parentCode;

    private Integer level;

    private String smallbCode;

    private String smallbName;

    private String smallbParentCode;

    private String mappingStatus;
}
