package com.fentatix.common.domain.json.entity.ms_graph_storage_data_text;

/**
 * Microsoft Graph storage data as the backend sends it and as it is stored on the device.
 */
public class MsGraphStorageDataTextJson {

    private String tenantId;
    private String tenantDomain;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantDomain() {
        return tenantDomain;
    }

    public void setTenantDomain(String tenantDomain) {
        this.tenantDomain = tenantDomain;
    }
}
