/*
 * Describes a filing path as a scope, a creation source, a base path and a list of template parts,
 * with field-by-field equals, hashCode and toString. No constructor is declared, so every field
 * starts null, and equals and hashCode both accept nulls.
 */
package com.fentatix.common.domain.json.entity;

import java.util.List;

public class FilingPathsJson {

    private String scope;
    private String pathCreationSource;
    private String basePath;
    /**
     * Left null until set; compared with List.equals, so the same template parts in another order
     * make two objects unequal.
     */
    private List<PathTemplateJson> pathTemplate;


    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public List<PathTemplateJson> getPathTemplate() {
        return pathTemplate;
    }

    public void setPathTemplate(List<PathTemplateJson> pathTemplate) {
        this.pathTemplate = pathTemplate;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getPathCreationSource() {
        return pathCreationSource;
    }

    public void setPathCreationSource(String pathCreationSource) {
        this.pathCreationSource = pathCreationSource;
    }

    @Override
    public String toString() {
        return "FilingPathsJson{" +
                "scope='" + scope + '\'' +
                ", pathCreationSource='" + pathCreationSource + '\'' +
                ", basePath='" + basePath + '\'' +
                ", pathTemplate=" + pathTemplate +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance can equal a FilingPathsJson, and a null argument
        // gives false here.
        if (!(o instanceof FilingPathsJson)) return false;

        FilingPathsJson that = (FilingPathsJson) o;

        if (scope != null ? !scope.equals(that.scope) : that.scope != null) return false;
        if (pathCreationSource != null ? !pathCreationSource.equals(that.pathCreationSource) : that.pathCreationSource != null)
            return false;
        if (basePath != null ? !basePath.equals(that.basePath) : that.basePath != null)
            return false;
        return pathTemplate != null ? pathTemplate.equals(that.pathTemplate) : that.pathTemplate == null;
    }

    @Override
    public int hashCode() {
        // With all four fields null the hash is 0, since each step adds 0 to 31 times 0.
        int result = scope != null ? scope.hashCode() : 0;
        result = 31 * result + (pathCreationSource != null ? pathCreationSource.hashCode() : 0);
        result = 31 * result + (basePath != null ? basePath.hashCode() : 0);
        result = 31 * result + (pathTemplate != null ? pathTemplate.hashCode() : 0);
        return result;
    }
}
