package com.fentatix.common.domain.json.entity.path_creator;

import java.util.List;

/**
 * The backend's answer to a path request: one entry for each item asked about.
 */
public class PathCreatorListJson {

    private List<PathCreatorJson> pathCreatorList;

    public List<PathCreatorJson> getPathCreatorList() {
        return pathCreatorList;
    }
}
