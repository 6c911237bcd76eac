/*
 * Plain entity mirroring one tb_version row through public fields named after its columns. It adds
 * no behaviour of its own beyond what _BaseClass provides.
 */
package com.nd.todo.task.entity;

/**
 * tb_version表的实体，字段名即列名
 */
public class Version extends _BaseClass {

    private static final long serialVersionUID = 1L;

    /** 【版本记录ID】主键 */
    public String            versionid;
    /** 【版本号】 */
    public int               version;
    /** 【用户ID】 */
    public String            uid;
    public String            id;
    /** 【版本类别】 */
    public String            edition_type;
    public int               type;
    public int               dstversion;
    public String            srcid;
    public String            dstid;
    public int               srcversion;
}
