package com.fentatix.storage.database.repository;

import com.fentatix.cloudprovider.cache.PathAndId;

import java.util.List;

/**
 * Keeps the mapping from cloud object path to resourceId. Every save, lookup and delete is scoped
 * to one cloudstorage account, so each call must name the account the path belongs to.
 */
public interface CloudProviderPathIdRepository {

    /**
     * Saves a new object (filesystem item) with <code>path</code> and resourceId to DB for a given cloudstorage account.
     *
     * @param pathAndId
     * @param cloudStorageAccount
     */
    public void savePath(PathAndId pathAndId, String cloudStorageAccount);

    /**
     * Saves a new list of objects (filesystem items) with <code>path</code> and resourceId to DB for a given
     * cloudstorage account.
     * 
     * @param pathAndId
     * @param cloudStorageAccount
     */
    public void savePaths(List<PathAndId> pathAndId, String cloudStorageAccount);

    /**
     * Returns the resourceId stored in DB for this path and the given cloudstorage account.
     *
     * @param path path of the object on cloudstorage
     * @param cloudStorageAccount cloudstorage account
     * @return corresponding resourceId for this path or <code>null</code> if it does not exist in DB
     */
    public String getId(String path, String cloudStorageAccount);

    /**
     * Deletes path and corresponding resourceId for a given cloudstorage account in DB.
     * 
     * @param pathAndId path and corresponding ID to delete from DB
     * @param cloudStorageAccount cloudstorage account
     */
    public void deletePath(PathAndId pathAndId, String cloudStorageAccount);
}
