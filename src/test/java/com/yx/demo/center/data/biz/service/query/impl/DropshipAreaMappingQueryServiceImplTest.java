/*
 * Tests the address mapping query service against a real MariaDB schema, center_data_test, which
 * the connection URL creates if absent. @Sql loads dropship_area_mapping.sql inside each test's
 * transaction, so fixture rows and any changes roll back after every test. The tests cover child
 * listing order, code-chain validation and its failure codes, and name resolution with a fallback
 * for shortened names and rejection of ambiguous matches.
 */
package com.yx.demo.center.data.biz.service.query.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yx.demo.center.data.CenterDataApplication;
import com.yx.demo.center.data.biz.service.query.IDropshipAreaMappingQueryService;
import com.yx.demo.center.data.dto.request.DropshipAreaMappingResolveReqDto;
import com.yx.demo.center.data.dto.request.DropshipAreaMappingValidateReqDto;
import com.yx.demo.center.data.dto.response.DropshipAreaMappingNodeRespDto;
import com.yx.demo.center.data.dto.response.DropshipAreaMappingValidateRespDto;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.transaction.annotation.Transactional;

/**
 * 地址映射查询服务测试：Spring 上下文、真实 Mapper 与 MariaDB，每个用例回滚。
 * 使用单独的库 center_data_test，运营数据不影响用例。
 */
@SpringBootTest(classes = CenterDataApplication.class,
        properties = "spring.datasource.url=jdbc:mariadb://localhost:3306/center_data_test?createDatabaseIfNotExist=true")
@Transactional
@Sql("/dropship_area_mapping.sql")
class DropshipAreaMappingQueryServiceImplTest {

    /**
     * Injected from the Spring context, so calls reach the real service bean and mapper.
     */
    @Resource
    private IDropshipAreaMappingQueryService dropshipAreaMappingQueryService;

    @Test
    void childrenListsMappedRowsInSortOrder() {
        // Lists the level 3 children of city T110100.
        List<String> codes = dropshipAreaMappingQueryService.children("T110100", 3).stream()
                .map(DropshipAreaMappingNodeRespDto::getCode).collect(Collectors.toList());
        // The expected order is not ascending by code, so this fails if results come back sorted
        // by code.
        assertEquals(List.of("T110102", "T110105", "T110101"), codes);
        // A whitespace-only parent code is expected to give an empty list, not an exception.
        assertTrue(dropshipAreaMappingQueryService.children(" ", 3).isEmpty());
    }

    @Test
    void validateAcceptsChainWithNodes() {
        // The chain T110000, T110100, T110101 is valid, and each returned node carries its smallb
        // code, B11, B1101 and B110101.
        DropshipAreaMappingValidateRespDto respDto = validate("T110000", "T110100", "T110101");
        assertTrue(respDto.getValid());
        assertEquals("B11", respDto.getProvince().getSmallbCode());
        assertEquals("B1101", respDto.getCity().getSmallbCode());
        assertEquals("B110101", respDto.getDistrict().getSmallbCode());
    }

    @Test
    void validateRejectsDisabledBrokenChainAndBlank() {
        // District T110106 yields AREA_MAPPING_DISABLED, a code distinct from not found; it is
        // also absent from the children list above.
        assertEquals("AREA_MAPPING_DISABLED", validate("T110000", "T110100", "T110106").getFailCode());
        // Pairing province T650000 with city T110100 is the broken-chain case and reports
        // AREA_MAPPING_NOT_FOUND.
        assertEquals("AREA_MAPPING_NOT_FOUND", validate("T650000", "T110100", "T110101").getFailCode());
        // An empty city code reports not found with valid false, not a separate blank-input code.
        DropshipAreaMappingValidateRespDto blank = validate("T110000", "", "T110101");
        assertFalse(blank.getValid());
        assertEquals("AREA_MAPPING_NOT_FOUND", blank.getFailCode());
    }

    @Test
    void resolveFindsCodesByFullNames() {
        DropshipAreaMappingValidateRespDto respDto = resolve("北京市", "市辖区", "西城区");
        assertTrue(respDto.getValid());
        assertEquals("T110102", respDto.getDistrict().getCode());
    }

    @Test
    void resolveFallsBackToNormalizedNames() {
        // Shortened names such as 北京, 新疆, 乌鲁木齐 and 水磨沟 are expected to match only through the
        // normalized-name fallback.
        assertEquals("T110000", resolve("北京", "市辖区", "东城区").getProvince().getCode());
        assertEquals("T650105", resolve("新疆", "乌鲁木齐", "水磨沟").getDistrict().getCode());
    }

    @Test
    void resolveRejectsAmbiguousAndUnknownNames() {
        // 天山区 under 乌鲁木齐市 is expected to match more than one row, so resolve refuses to pick one.
        assertEquals("AREA_MAPPING_AMBIGUOUS", resolve("新疆", "乌鲁木齐市", "天山区").getFailCode());
        // An unknown district name reports not found even though 北京市 and 市辖区 resolve in other
        // tests.
        assertEquals("AREA_MAPPING_NOT_FOUND", resolve("北京市", "市辖区", "不存在区").getFailCode());
    }

    /**
     * Builds a code request from the three codes and calls validate, keeping each assertion to one
     * line.
     */
    private DropshipAreaMappingValidateRespDto validate(String provinceCode, String cityCode, String districtCode) {
        DropshipAreaMappingValidateReqDto reqDto = new DropshipAreaMappingValidateReqDto();
        reqDto.setProvinceCode(provinceCode);
        reqDto.setCityCode(cityCode);
        reqDto.setDistrictCode(districtCode);
        return dropshipAreaMappingQueryService.validate(reqDto);
    }

    /**
     * Builds a name request from the three names and calls resolve.
     */
    private DropshipAreaMappingValidateRespDto resolve(String provinceName, String cityName, String districtName) {
        DropshipAreaMappingResolveReqDto reqDto = new DropshipAreaMappingResolveReqDto();
        reqDto.setProvinceName(provinceName);
        reqDto.setCityName(cityName);
        reqDto.setDistrictName(districtName);
        return dropshipAreaMappingQueryService.resolve(reqDto);
    }
}
