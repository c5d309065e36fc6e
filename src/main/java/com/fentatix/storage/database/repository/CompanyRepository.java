package com.fentatix.storage.database.repository;

import com.fentatix.common.domain.company.CompanyMetadata;

/**
 * Reads and updates company metadata and moves data off a dummy company.
 */
public interface CompanyRepository {

    /**
     * Assigns all data from the dummy company to real company
     * @param dummyCompanyId must be fotoinId of the dummy company when it is saved to DB
     */
    void assignDataToCompany(long dummyCompanyId);

    void updateCompany(CompanyMetadata company);

    CompanyMetadata getCompany(long companyId);
}
