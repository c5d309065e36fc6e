/*
 * Delegates every lookup, save and delete of path-to-id pairs to CloudProviderPathIdRepository
 * unchanged, also passing on the provider type string it was given with each call.
 */
package com.fentatix.service;

import com.fentatix.cloudprovider.cache.PathAndId;
import com.fentatix.storage.database.repository.CloudProviderPathIdRepository;

import java.util.List;

/**
 * Service for getting/saving/deleting path-id pairs for fast reference if path was already found or not
 */

public class CloudProviderPathIdService {
    private final CloudProviderPathIdRepository pathAndIdRepository;

    public CloudProviderPathIdService(CloudProviderPathIdRepository pathAndIdRepository) {
        this.pathAndIdRepository = pathAndIdRepository;
    }

    /**
     * Returns whatever id the repository holds for this path and provider type; the result when
     * nothing is stored is decided by the repository.
     */
    public String getId(String path, String providerType) {
        return pathAndIdRepository.getId(path, providerType);
    }

    public void savePaths(List<PathAndId> pathAndIdList, String providerType) {
        pathAndIdRepository.savePaths(pathAndIdList, providerType);
    }

    public void savePath(PathAndId pathAndId, String providerType) {
        pathAndIdRepository.savePath(pathAndId, providerType);
    }

    public void deletePath(PathAndId pathAndId, String providerType) {
        pathAndIdRepository.deletePath(pathAndId, providerType);
    }
}
