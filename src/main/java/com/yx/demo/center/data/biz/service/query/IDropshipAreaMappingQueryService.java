package com.yx.demo.center.data.biz.service.query;

import com.yx.demo.center.data.dto.request.DropshipAreaMappingResolveReqDto;
import com.yx.demo.center.data.dto.request.DropshipAreaMappingValidateReqDto;
import com.yx.demo.center.data.dto.response.DropshipAreaMappingNodeRespDto;
import com.yx.demo.center.data.dto.response.DropshipAreaMappingValidateRespDto;

import java.util.List;

/**
 * 营销云到小保省市区地址映射查询服务。
 */
public interface IDropshipAreaMappingQueryService {

    /**
     * 查询父编码下指定等级的已映射子节点。
     */
    List<DropshipAreaMappingNodeRespDto> children(String parentCode, Integer level);

    /**
     * 按省市区编码校验地址映射。
     */
    DropshipAreaMappingValidateRespDto validate(DropshipAreaMappingValidateReqDto reqDto);

    /**
     * 按省市区名称解析编码并校验地址映射。
     */
    DropshipAreaMappingValidateRespDto resolve(DropshipAreaMappingResolveReqDto reqDto);
}
