/*
 * Answers read-only lookups on the area mapping table: the mapped children of a parent code, a
 * check of a province/city/district code triple, and a resolve from a name triple to codes. Every
 * query starts from baseWrapper, so it only sees rows whose target_system is "CSP" and whose dr
 * equals 0. resolve narrows level by level, using each step's single match as the parent of the
 * next step. It then passes the three codes to validate, so both paths end in the same checks and
 * response. Failures come back as a response with valid false and a fail code; nothing is thrown.
 */
package com.yx.demo.center.data.biz.service.query.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.dtyunxi.yundt.cube.center.data.dao.eo.DropshipAreaMappingEo;
import com.dtyunxi.yundt.cube.center.data.dao.mapper.DropshipAreaMappingMapper;
import com.google.common.collect.Lists;
import com.yx.demo.center.data.biz.service.query.IDropshipAreaMappingQueryService;
import com.yx.demo.center.data.dto.request.DropshipAreaMappingResolveReqDto;
import com.yx.demo.center.data.dto.request.DropshipAreaMappingValidateReqDto;
import com.yx.demo.center.data.dto.response.DropshipAreaMappingNodeRespDto;
import com.yx.demo.center.data.dto.response.DropshipAreaMappingValidateRespDto;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 营销云到小保省市区地址映射查询实现。
 */
@Service
public class DropshipAreaMappingQueryServiceImpl implements IDropshipAreaMappingQueryService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DropshipAreaMappingQueryServiceImpl.class);

    /**
     * baseWrapper adds this value as a target_system condition to every query.
     */
    private static final String TARGET_SYSTEM_CSP = "CSP";
    private static final String STATUS_MAPPED = "MAPPED";
    private static final String STATUS_DISABLED = "DISABLED";
    /**
     * This is the dr value that baseWrapper requires, so rows with any other dr never reach the
     * callers.
     */
    private static final int NORMAL = 0;

    /**
     * These values are stored in the level column; resolve queries by them and the isXxxLevel
     * checks compare against them.
     */
    private static final int LEVEL_PROVINCE = 1;
    private static final int LEVEL_CITY = 2;
    private static final int LEVEL_DISTRICT = 3;

    @Resource
    private DropshipAreaMappingMapper dropshipAreaMappingMapper;

    @Override
    public List<DropshipAreaMappingNodeRespDto> children(String parentCode, Integer level) {
        // A null level or a blank parent code returns a new empty list, and the mapper is never
        // called.
        if (level == null || StringUtils.isBlank(parentCode)) {
            return Lists.newArrayList();
        }
        // Only MAPPED children are listed. When sort numbers tie, csp_code keeps the order stable.
        QueryWrapper<DropshipAreaMappingEo> queryWrapper = baseWrapper()
                .eq("csp_parent_code", parentCode)
                .eq("level", level)
                .eq("mapping_status", STATUS_MAPPED)
                .orderByAsc("sort_no", "csp_code");
        List<DropshipAreaMappingEo> rows = dropshipAreaMappingMapper.selectList(queryWrapper);
        LOGGER.info("[dropshipAreaMapping] service children parentCode={}, level={}, mapper={}, resultSize={}, firstMapping={}",
                parentCode, level, dropshipAreaMappingMapper.getClass().getName(), rows.size(), sampleMapping(rows));
        return rows.stream().map(this::toNode).collect(Collectors.toList());
    }

    @Override
    public DropshipAreaMappingValidateRespDto validate(DropshipAreaMappingValidateReqDto reqDto) {
        // A null request, or any blank code, fails before querying, with the same code as an
        // unmatched triple.
        if (reqDto == null
                || StringUtils.isAnyBlank(reqDto.getProvinceCode(), reqDto.getCityCode(), reqDto.getDistrictCode())) {
            return fail("AREA_MAPPING_NOT_FOUND", "省市区编码未匹配到营销云地址映射");
        }
        // One IN query fetches the rows for all three codes at any level; levels are checked in
        // memory below.
        List<DropshipAreaMappingEo> rows = queryByCodes(Lists.newArrayList(reqDto.getProvinceCode(),
                reqDto.getCityCode(), reqDto.getDistrictCode()));
        LOGGER.info("[dropshipAreaMapping] service validate codes={}/{}/{}, resultSize={}, firstMapping={}",
                reqDto.getProvinceCode(), reqDto.getCityCode(), reqDto.getDistrictCode(), rows.size(), sampleMapping(rows));
        // The merge function keeps the first row when several rows share a cspCode; without it,
        // toMap would throw IllegalStateException on duplicates.
        Map<String, DropshipAreaMappingEo> rowMap = rows.stream()
                .collect(Collectors.toMap(DropshipAreaMappingEo::getCspCode, Function.identity(), (left, right) -> left));

        DropshipAreaMappingEo province = rowMap.get(reqDto.getProvinceCode());
        DropshipAreaMappingEo city = rowMap.get(reqDto.getCityCode());
        DropshipAreaMappingEo district = rowMap.get(reqDto.getDistrictCode());
        if (province == null || city == null || district == null) {
            return fail("AREA_MAPPING_NOT_FOUND", "省市区编码未匹配到营销云地址映射");
        }
        // Disabled is checked before mapped, so a DISABLED row reports AREA_MAPPING_DISABLED
        // instead of NOT_FOUND. Any other status that is not MAPPED falls to NOT_FOUND on the next
        // check.
        if (isDisabled(province) || isDisabled(city) || isDisabled(district)) {
            return fail("AREA_MAPPING_DISABLED", "地址映射已停用");
        }
        if (!isMapped(province) || !isMapped(city) || !isMapped(district)) {
            return fail("AREA_MAPPING_NOT_FOUND", "省市区编码未匹配到营销云地址映射");
        }
        // Codes A, B, C pass only if A is level 1, B is level 2 with parent A, and C is level 3
        // with parent B. A null parent code never equals the code above it, so it fails this
        // check.
        if (!isProvinceLevel(province)
                || !isCityLevel(city)
                || !isDistrictLevel(district)
                || !StringUtils.equals(city.getCspParentCode(), province.getCspCode())
                || !StringUtils.equals(district.getCspParentCode(), city.getCspCode())) {
            return fail("AREA_MAPPING_NOT_FOUND", "省市区父子关系未匹配到营销云地址映射");
        }

        DropshipAreaMappingValidateRespDto respDto = new DropshipAreaMappingValidateRespDto();
        respDto.setValid(true);
        respDto.setProvince(toNode(province));
        respDto.setCity(toNode(city));
        respDto.setDistrict(toNode(district));
        return respDto;
    }

    @Override
    public DropshipAreaMappingValidateRespDto resolve(DropshipAreaMappingResolveReqDto reqDto) {
        if (reqDto == null
                || StringUtils.isAnyBlank(reqDto.getProvinceName(), reqDto.getCityName(), reqDto.getDistrictName())) {
            return fail("AREA_MAPPING_NOT_FOUND", "省市区名称未匹配到营销云地址映射");
        }
        // A null parent means the province lookup is filtered only by level, status and name.
        List<DropshipAreaMappingEo> provinces = queryByLevelAndName(LEVEL_PROVINCE, reqDto.getProvinceName(), null);
        LOGGER.info("[dropshipAreaMapping] service resolve provinceName={}, resultSize={}, firstMapping={}",
                reqDto.getProvinceName(), provinces.size(), sampleMapping(provinces));
        // Exactly one candidate is required at each level. Zero gives NOT_FOUND and two or more
        // give AMBIGUOUS, through failByCandidateSize.
        if (provinces.size() != 1) {
            return failByCandidateSize(provinces.size());
        }
        List<DropshipAreaMappingEo> cities = queryByLevelAndName(LEVEL_CITY, reqDto.getCityName(), provinces.get(0).getCspCode());
        LOGGER.info("[dropshipAreaMapping] service resolve cityName={}, parentCode={}, resultSize={}, firstMapping={}",
                reqDto.getCityName(), provinces.get(0).getCspCode(), cities.size(), sampleMapping(cities));
        if (cities.size() != 1) {
            return failByCandidateSize(cities.size());
        }
        List<DropshipAreaMappingEo> districts = queryByLevelAndName(LEVEL_DISTRICT, reqDto.getDistrictName(), cities.get(0).getCspCode());
        LOGGER.info("[dropshipAreaMapping] service resolve districtName={}, parentCode={}, resultSize={}, firstMapping={}",
                reqDto.getDistrictName(), cities.get(0).getCspCode(), districts.size(), sampleMapping(districts));
        if (districts.size() != 1) {
            return failByCandidateSize(districts.size());
        }

        // The resolved codes run through validate again. This costs one more query but returns the
        // same nodes and the same parent-chain checks as a direct validate call.
        DropshipAreaMappingValidateReqDto validateReqDto = new DropshipAreaMappingValidateReqDto();
        validateReqDto.setProvinceCode(provinces.get(0).getCspCode());
        validateReqDto.setCityCode(cities.get(0).getCspCode());
        validateReqDto.setDistrictCode(districts.get(0).getCspCode());
        return validate(validateReqDto);
    }

    /**
     * Each call builds a new wrapper, so one caller's extra conditions never leak into another
     * query.
     */
    private QueryWrapper<DropshipAreaMappingEo> baseWrapper() {
        QueryWrapper<DropshipAreaMappingEo> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("target_system", TARGET_SYSTEM_CSP)
                .eq("dr", NORMAL);
        return queryWrapper;
    }

    /**
     * This query has no level or status filter; validate checks both against the returned rows.
     */
    private List<DropshipAreaMappingEo> queryByCodes(List<String> cspCodes) {
        return dropshipAreaMappingMapper.selectList(baseWrapper()
                .in("csp_code", cspCodes));
    }

    /**
     * The exact-name query runs first. A blank parentCode adds no parent condition, which is how
     * the province step searches all provinces.
     */
    private List<DropshipAreaMappingEo> queryByLevelAndName(Integer level, String cspName, String parentCode) {
        QueryWrapper<DropshipAreaMappingEo> queryWrapper = baseWrapper()
                .eq("level", level)
                .eq("mapping_status", STATUS_MAPPED)
                .eq("csp_name", cspName);
        if (StringUtils.isNotBlank(parentCode)) {
            queryWrapper.eq("csp_parent_code", parentCode);
        }
        List<DropshipAreaMappingEo> matchedRows = dropshipAreaMappingMapper.selectList(queryWrapper);
        // A non-empty exact result is returned as it is, even with several rows, so the caller
        // reports those as ambiguous instead of falling back.
        if (CollectionUtils.isNotEmpty(matchedRows)) {
            return matchedRows;
        }

        // 面向营销云传入的“北京/北京市”这类简称做兜底，但只允许等级和父编码限定后的精确归一化匹配。
        QueryWrapper<DropshipAreaMappingEo> likeWrapper = baseWrapper()
                .eq("level", level)
                .eq("mapping_status", STATUS_MAPPED)
                .like("csp_name", normalizeAreaName(cspName));
        if (StringUtils.isNotBlank(parentCode)) {
            likeWrapper.eq("csp_parent_code", parentCode);
        }
        // MyBatis-Plus like wraps the value in %…%, so the net is wide. For example, "北京市"
        // normalizes to "北京", and the filter keeps only rows whose own normalized name is exactly
        // "北京". A name that normalizes to "" makes the LIKE match every row at that level and
        // parent, which leaves the choice to the filter.
        return dropshipAreaMappingMapper.selectList(likeWrapper).stream()
                .filter(item -> StringUtils.equals(normalizeAreaName(item.getCspName()), normalizeAreaName(cspName)))
                .collect(Collectors.toList());
    }

    /**
     * The shown callers never pass 1 here. Any size above 1 is ambiguous, and 0 is not found.
     */
    private DropshipAreaMappingValidateRespDto failByCandidateSize(int size) {
        if (size > 1) {
            return fail("AREA_MAPPING_AMBIGUOUS", "省市区名称匹配到多个营销云地址映射");
        }
        return fail("AREA_MAPPING_NOT_FOUND", "省市区名称未匹配到营销云地址映射");
    }

    /**
     * Only valid, failCode and failMessage are set; the province, city and district nodes stay
     * unset.
     */
    private DropshipAreaMappingValidateRespDto fail(String failCode, String failMessage) {
        DropshipAreaMappingValidateRespDto respDto = new DropshipAreaMappingValidateRespDto();
        respDto.setValid(false);
        respDto.setFailCode(failCode);
        respDto.setFailMessage(failMessage);
        return respDto;
    }

    /**
     * The node carries both the csp side and the smallb side of the row, along with its status,
     * for callers to use.
     */
    private DropshipAreaMappingNodeRespDto toNode(DropshipAreaMappingEo eo) {
        DropshipAreaMappingNodeRespDto node = new DropshipAreaMappingNodeRespDto();
        node.setCode(eo.getCspCode());
        node.setName(eo.getCspName());
        node.setParentCode(eo.getCspParentCode());
        node.setLevel(eo.getLevel());
        node.setSmallbCode(eo.getSmallbCode());
        node.setSmallbName(eo.getSmallbName());
        node.setSmallbParentCode(eo.getSmallbParentCode());
        node.setMappingStatus(eo.getMappingStatus());
        return node;
    }

    /**
     * StringUtils.equals handles null, so a row with a null status is neither mapped nor disabled.
     */
    private boolean isMapped(DropshipAreaMappingEo eo) {
        return StringUtils.equals(STATUS_MAPPED, eo.getMappingStatus());
    }

    private boolean isDisabled(DropshipAreaMappingEo eo) {
        return StringUtils.equals(STATUS_DISABLED, eo.getMappingStatus());
    }

    /**
     * This returns false for a null row or a null level instead of throwing.
     */
    private boolean isProvinceLevel(DropshipAreaMappingEo eo) {
        return eo != null && Integer.valueOf(LEVEL_PROVINCE).equals(eo.getLevel());
    }

    private boolean isCityLevel(DropshipAreaMappingEo eo) {
        return eo != null && Integer.valueOf(LEVEL_CITY).equals(eo.getLevel());
    }

    private boolean isDistrictLevel(DropshipAreaMappingEo eo) {
        return eo != null && Integer.valueOf(LEVEL_DISTRICT).equals(eo.getLevel());
    }

    /**
     * The longer suffixes are removed before "自治区", so "广西壮族自治区" becomes "广西" and leaves no "壮族"
     * behind. replace drops every occurrence, not only a suffix, so "市中区" becomes "中". Whitespace
     * is stripped first, so spaced input still compares equal.
     */
    private String normalizeAreaName(String name) {
        if (StringUtils.isBlank(name)) {
            return "";
        }
        return name.replaceAll("\\s+", "")
                .replace("特别行政区", "")
                .replace("维吾尔自治区", "")
                .replace("壮族自治区", "")
                .replace("回族自治区", "")
                .replace("自治区", "")
                .replace("自治州", "")
                .replace("自治县", "")
                .replace("地区", "")
                .replace("省", "")
                .replace("市", "")
                .replace("区", "")
                .replace("县", "")
                .replace("盟", "")
                .replace("旗", "");
    }

    /**
     * Only the first row is logged. An empty or null list logs the string "null".
     */
    private String sampleMapping(List<DropshipAreaMappingEo> rows) {
        if (CollectionUtils.isEmpty(rows)) {
            return "null";
        }
        return sampleMapping(rows.get(0));
    }

    /**
     * This builds a one-line summary of the key columns for the log lines above; smallbName and
     * smallbParentCode are left out.
     */
    private String sampleMapping(DropshipAreaMappingEo eo) {
        if (eo == null) {
            return "null";
        }
        return "{id=" + eo.getId()
                + ", sourceSystem=" + eo.getSourceSystem()
                + ", targetSystem=" + eo.getTargetSystem()
                + ", level=" + eo.getLevel()
                + ", cspCode=" + eo.getCspCode()
                + ", cspName=" + eo.getCspName()
                + ", cspParentCode=" + eo.getCspParentCode()
                + ", smallbCode=" + eo.getSmallbCode()
                + ", mappingStatus=" + eo.getMappingStatus()
                + ", dr=" + eo.getDr() + "}";
    }
}
