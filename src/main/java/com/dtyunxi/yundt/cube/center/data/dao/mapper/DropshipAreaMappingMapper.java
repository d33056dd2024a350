package com.dtyunxi.yundt.cube.center.data.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dtyunxi.yundt.cube.center.data.dao.eo.DropshipAreaMappingEo;

/**
 * 地址映射表 dropship_area_mapping 的 Mapper。
 */
public interface DropshipAreaMappingMapper extends BaseMapper<DropshipAreaMappingEo> {
}
