/*
 * One row of the dropship_area_mapping table for MyBatis-Plus; Lombok @Data generates accessors
 * for its level, csp and smallb codes, names and parent codes, mappingStatus and dr.
 */
package com.dtyunxi.yundt.cube.center.data.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * 地址映射表 dropship_area_mapping 的实体。
 */
@Data
@TableName("dropship_area_mapping")
public class DropshipAreaMappingEo {

    private Long id;

    private String sourceSystem;

    private String targetSystem;

    private Integer level;

    private String cspCode;

    private String cspName;

    private String cspParentCode;

    private String smallbCode;

    private String smallbName;

    private String smallbParentCode;

    private String mappingStatus;

    private Integer dr;
}
