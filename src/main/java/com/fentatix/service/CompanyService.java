/*
 * Forwards company operations to CompanyRepository unchanged: reading a company's metadata by id,
 * writing updated metadata back, and assigning data to a company id.
 */
package com.fentatix.service;

import com.fentatix.common.domain.company.CompanyMetadata;
import com.fentatix.storage.database.repository.CompanyRepository;

public class CompanyService {
    private final CompanyRepository companyRepository;

    public CompanyService(CompanyRepository companyRepository) {
        this.companyRepository = companyRepository;
    }

    /**
     * Takes only the company id; which data gets assigned is left to the repository.
     */
    public void assignDataToCompany(long companyId) {
        companyRepository.assignDataToCompany(companyId);
    }

    public CompanyMetadata getCompany(long id) {
        return companyRepository.getCompany(id);
    }

    public void updateCompany(final CompanyMetadata metadata) {
        companyRepository.updateCompany(metadata);
    }
}
