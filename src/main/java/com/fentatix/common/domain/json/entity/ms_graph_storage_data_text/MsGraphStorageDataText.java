package com.fentatix.common.domain.json.entity.ms_graph_storage_data_text;

import com.fentatix.cloudprovider.common.CloudProviderStorageDataText;
import com.fentatix.cloudprovider.common.StringUtils;

/**
 * Microsoft Graph storage data: the tenant the company's storage lives in.
 */
public class MsGraphStorageDataText implements CloudProviderStorageDataText {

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

    /**
     * Both the tenant id and the tenant domain are needed to reach the storage.
     */
    public boolean isValid() {
        return !StringUtils.isEmpty(tenantId) && !StringUtils.isEmpty(tenantDomain);
    }
}
