/*
 * Converts server replies about projects into model objects: a single project detail with its
 * images, a list of recommendations, and two shapes of project list. Every method reads its
 * payload from the result key and mostly uses get-style accessors, which throw on a missing key.
 * Each returns null when the input is null or a required field fails, so one bad entry drops the
 * whole result. The list parsers also keep each entry's raw JSON text next to the parsed fields.
 */
package com.dranemex.indoor.jsonUtils;

import com.dranemex.indoor.model.Project;
import com.dranemex.indoor.model.ProjectBig;
import com.dranemex.indoor.model.ProjectDetail;
import com.dranemex.indoor.model.ProjectImg;
import com.dranemex.indoor.model.ProjectSmall;
import com.dranemex.indoor.model.Recommend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectJson {

    /**
     * Requires every text field from addr through uname, while uid and comment_num are optional
     * and default to empty strings. The images are parsed in their own try, so an image failure
     * still returns the detail.
     */
    public static ProjectDetail fillProjectDeatailData(JSONObject jsonObj) {
        ProjectDetail projectDetail = null;
        if (jsonObj != null) {
            JSONObject jobj;
            try {
                jobj = jsonObj.getJSONObject("result");
                if (jobj == null) {
                    return null;
                }

                projectDetail = new ProjectDetail();
                projectDetail.setAddr(jobj.getString("addr"));
                projectDetail.setClass_name(jobj.getString("class_name"));
                projectDetail.setHot(jobj.getString("hot"));
                projectDetail.setProj_attr(jobj.getString("proj_attr"));
                projectDetail.setProj_desc(jobj.getString("proj_desc"));
                projectDetail.setProj_img(jobj.getString("proj_img"));
                projectDetail.setProj_name(jobj.getString("proj_name"));
                projectDetail.setProj_name_eng(jobj.getString("proj_name_eng"));
                projectDetail.setTime(jobj.getString("time"));
                projectDetail.setUname(jobj.getString("uname"));
                projectDetail.setUid(jobj.optString("uid"));
                projectDetail.setComment_num(jobj.optString("comment_num"));
                // A broken image list still leaves the detail usable
                try {
                    // Images appended before a failing element stay on the detail. For example, if
                    // the third of five entries lacks src, the first two remain and the rest are
                    // skipped.
                    JSONArray jsonArray = jobj.getJSONArray("imgs");
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        ProjectImg projectImg = new ProjectImg();
                        JSONObject json = jsonArray.getJSONObject(i);
                        projectImg.setAlts(json.getString("alts"));
                        projectImg.setId(json.getString("id"));
                        projectImg.setImg_title(json.getString("img_title"));
                        projectImg.setSrc(json.getString("src"));
                        // Appends to the list that the detail itself holds, so images are reached
                        // only through getImgs().
                        projectDetail.getImgs().add(projectImg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                // Reached when result or any required detail field is missing; the partly filled
                // detail is thrown away.
                e.printStackTrace();
                return null;
            }
        }

        return projectDetail;
    }

    /**
     * Returns an empty list for an empty result array. Returns null for a null input or for any
     * entry missing one of the eight required fields.
     */
    public static List<Recommend> fillRecommendData(JSONObject jsonObj) {
        List<Recommend> recommendList = null;
        try {
            if (jsonObj != null) {
                JSONArray jsonArray = jsonObj.getJSONArray("result");
                recommendList = new ArrayList<>();
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    Recommend recommend = new Recommend();
                    JSONObject json = jsonArray.getJSONObject(i);
                    // The raw entry text is captured before any field is read, so it holds every
                    // key the server sent, including keys not mapped below.
                    recommend.setJson(json.toString());
                    recommend.setAdd_ip(json.getString("add_ip"));
                    recommend.setAdd_login(json.getString("add_login"));
                    recommend.setAdd_time(json.getString("add_time"));
                    recommend.setId(json.getString("id"));
                    recommend.setTitle(json.getString("title"));
                    recommend.setProf(json.getString("prof"));
                    recommend.setLink(json.getString("link"));
                    recommend.setImg(json.getString("img"));
                    recommendList.add(recommend);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return recommendList;
    }

    /**
     * mType selects the element shape. Exactly "1" builds ProjectBig entries with a description,
     * and any other value, null included, builds ProjectSmall entries with attribute, hot, class
     * and address fields. Both shapes go into the same List<Project>, so a caller gets back the
     * subtype matching the mType it passed.
     */
    public static List<Project> fillProjectData(JSONObject jsonObj, String mType) {
        List<Project> projectList = null;
        try {
            if (jsonObj != null) {
                JSONArray jsonArray = jsonObj.getJSONArray("result");
                projectList = new ArrayList<>();
                // Calling equals on the literal means a null mType is handled without a check and
                // falls to the small shape.
                if ("1".equals(mType)) {
                    for (int i = 0, len = jsonArray.length(); i < len; i++) {
                        ProjectBig project = new ProjectBig();
                        JSONObject json = jsonArray.getJSONObject(i);
                        project.setJson(json.toString());
                        project.setProj_id(json.getString("proj_id"));
                        project.setProj_img(json.getString("proj_img"));
                        project.setProj_name(json.getString("proj_name"));
                        project.setProj_desc(json.getString("proj_desc"));
                        project.setProj_pass_time(json.getString("proj_pass_time"));
                        project.setProj_comment_num(json.getString("proj_comment_num"));
                        project.setImg_num(json.getString("img_num"));
                        projectList.add(project);
                    }
                } else {
                    for (int i = 0, len = jsonArray.length(); i < len; i++) {
                        ProjectSmall project = new ProjectSmall();
                        JSONObject json = jsonArray.getJSONObject(i);
                        project.setJson(json.toString());
                        project.setProj_id(json.getString("proj_id"));
                        project.setProj_img(json.getString("proj_img"));
                        project.setProj_name(json.getString("proj_name"));
                        project.setProj_pass_time(json.getString("proj_pass_time"));
                        project.setProj_comment_num(json.getString("proj_comment_num"));
                        project.setProj_attr(json.getString("proj_attr"));
                        project.setProj_hot(json.getString("proj_hot"));
                        project.setImg_num(json.getString("img_num"));
                        project.setClass_name(json.getString("class_name"));
                        project.setAddr(json.getString("addr"));
                        projectList.add(project);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return projectList;
    }

    /**
     * Every entry becomes a ProjectBig, filled with the small image, hot value, class and address
     * on top of the big-shape fields.
     */
    public static List<Project> fillNewProjectData(JSONObject jsonObj, String mType) {
        List<Project> projectList = null;
        try {
            if (jsonObj != null) {
                JSONArray jsonArray = jsonObj.getJSONArray("result");
                projectList = new ArrayList<>();
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    ProjectBig project = new ProjectBig();
                    JSONObject json = jsonArray.getJSONObject(i);
                    project.setJson(json.toString());
                    project.setProj_id(json.getString("proj_id"));
                    project.setProj_img(json.getString("proj_img"));
                    project.setProj_name(json.getString("proj_name"));
                    project.setProj_desc(json.getString("proj_desc"));
                    project.setProj_pass_time(json.getString("proj_pass_time"));
                    project.setProj_comment_num(json.getString("proj_comment_num"));
                    project.setImg_num(json.getString("img_num"));
                    project.setProj_min_img(json.getString("proj_min_img"));
                    project.setProj_hot(json.getString("proj_hot"));
                    // proj_attr holds a code: "1", "2" and "3" become fixed display labels, and
                    // any other value leaves the attribute unset. A missing proj_attr throws and
                    // drops the whole list.
                    if ("1".equals(json.getString("proj_attr"))) {
                        project.setProj_attr("实景照片");
                    } else if ("2".equals(json.getString("proj_attr"))) {
                        project.setProj_attr("设计方案");
                    } else if ("3".equals(json.getString("proj_attr"))) {
                        project.setProj_attr("效果图");
                    }

                    project.setClass_name(json.getString("class_name"));
                    project.setAddr(json.getString("addr"));
                    projectList.add(project);
                }
            }
        } catch (JSONException e) {
            // Reached for any missing required key in any entry, so no partial list is ever
            // returned.
            e.printStackTrace();
            return null;
        }
        return projectList;
    }

}
