/*
 * Contract for a store that maps a path to an id, saving and deleting PathAndId pairs one at a
 * time or in bulk.
 */
package com.fentatix.cloudprovider.cache;

import java.util.List;

public interface CacheDatabase {

    String getId(String path);

    void savePath(PathAndId pathAndId);

    void deletePath(PathAndId pathAndId);

    void savePaths(List<PathAndId> pathAndIdList);
}
