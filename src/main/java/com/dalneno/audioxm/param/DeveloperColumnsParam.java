/*
 * Paging parameters with optional filters; every field is boxed or a String, so each stays null
 * unless a caller sets it.
 */
package com.dalneno.audioxm.param;

public class DeveloperColumnsParam extends PageParam {

    public Long id;
    public Integer content_type;
    public String title;
    public String dimension_tag_name;
    public String dimension_tag_id;
    public String sort_by;
    public String sort;
    public Long content_id;
    public Long operation_category_id;
}
