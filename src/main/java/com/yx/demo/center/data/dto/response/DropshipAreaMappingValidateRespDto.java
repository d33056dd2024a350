/*
 * Result of validate and resolve; when valid is false, failCode carries values such as
 * AREA_MAPPING_NOT_FOUND, AREA_MAPPING_DISABLED or AREA_MAPPING_AMBIGUOUS.
 */
package com.yx.demo.center.data.dto.response;

import lombok.Data;

/**
 * 省市区校验结果：成功时带省市区三个节点，失败时带失败码和失败信息。
 */
@Data
public class DropshipAreaMappingValidateRespDto {

    private Boolean valid;

    private String failCode;

    private String failMessage;

    private DropshipAreaMappingNodeRespDto province;

    private DropshipAreaMappingNodeRespDto city;

    private DropshipAreaMappingNodeRespDto district;
}
