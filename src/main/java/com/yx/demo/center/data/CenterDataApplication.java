/*
 * Starts the Spring Boot application; @MapperScan names the mapper package explicitly because it
 * lies outside this class's package.
 */
package com.yx.demo.center.data;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 数据中心启动类。
 */
@SpringBootApplication
@MapperScan("com.dtyunxi.yundt.cube.center.data.dao.mapper")
public class CenterDataApplication {

    public static void main(String[] args) {
        SpringApplication.run(CenterDataApplication.class, args);
    }
}
