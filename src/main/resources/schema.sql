CREATE TABLE IF NOT EXISTS dropship_area_mapping (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    source_system VARCHAR(32),
    target_system VARCHAR(32),
    level INT,
    csp_code VARCHAR(32),
    csp_name VARCHAR(128),
    csp_parent_code VARCHAR(32),
    smallb_code VARCHAR(32),
    smallb_name VARCHAR(128),
    smallb_parent_code VARCHAR(32),
    mapping_status VARCHAR(32),
    sort_no INT,
    dr INT DEFAULT 0
);
