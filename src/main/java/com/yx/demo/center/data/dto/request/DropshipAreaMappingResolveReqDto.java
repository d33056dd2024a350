/*
 * Province, city and district names that resolve turns into mapped codes.
 */
package com.yx.demo.center.data.dto.request;

import lombok.Data;

/**
 * 省市区名称解析请求。
 */
@Data
public class DropshipAreaMappingResolveReqDto {

    private String provinceName;

    private String cityName;

    private String districtName;
}
