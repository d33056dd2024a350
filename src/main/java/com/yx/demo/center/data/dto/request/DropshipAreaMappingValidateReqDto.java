/*
 * Province, city and district codes that validate checks as one chain.
 */
package com.yx.demo.center.data.dto.request;

import lombok.Data;

/**
 * 省市区编码校验请求。
 */
@Data
public class DropshipAreaMappingValidateReqDto {

    private String provinceCode;

    private String cityCode;

    private String districtCode;
}
