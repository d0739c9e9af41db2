/*
 * Describes one uploaded work as a serializable bag of fields with plain getters and setters. It
 * holds ids, text, several cover-image references at fixed sizes, classification codes with their
 * display names, counters, and residence and travel places. Every field but image is a String, so
 * counts and times arrive unparsed. No method reads or combines another field, and nothing
 * validates values; a field stays null until its setter runs.
 */
package com.dranemex.indoor.model;

import java.io.Serializable;

/**
 *feeds的作品接口相关属性
 */
public class Work implements Serializable{
	/**
	 * An explicit stream id lets serialized instances survive recompiling with compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -1009418994384330311L;
	
	/**
	 * A package-private Img object, separate from the img String field below. Each has its own
	 * accessors (getImage versus getImg), so the two can be set independently.
	 */
	Img image;
	private String worksid;			//作品ID
	private String catid;				//作品类型
	private String subject;				//作品主题
	private String message;				//作品具体描述内容
	/**
	 * Sizes are encoded only in the field names; each size has its own field and accessor pair.
	 */
	private String img_560_270;			//作品封面图(560_270)
	private String thumb_120;			//作品封面图(120)
	private String thumb_560;			//作品封面图(560)
	private String thumb_640;			//作品封面图(640)
	/**
	 * Kept apart from viewnum; both are counts stored as strings, and neither is updated when the
	 * other changes.
	 */
	private String hot;					//作品点击量
	private String img_150_114;			//作品封面图(150_114)
	private String uid;					//作品作者ID
	private String username;			//作品作者name
	/**
	 * The type codes inout, wtype and ptype sit beside the display names wtype_name and
	 * ptype_name. Setting a code does not fill the matching name, so both must be set.
	 */
	private String inout;				//作品类型（内/外）
	private String wtype;				//作品类型（效果图/照片/手绘/其他）
	private String ptype;				//作品类型（客厅/卧室...）
	private String filepath;			//作品地址
	private String proj_id;				//作品所属项目ID
	
	private String viewnum;			//作品访问
	private String favtimes;			//作品收藏次数
	private String replynum;			//作品评论量
	/**
	 * Upload time as a string, separate from the time field; neither is parsed or converted into
	 * the other.
	 */
	private String dateline;			//作品上传时间
	/**
	 * The review status is held as an opaque string; no value is interpreted here.
	 */
	private String display;				//作品审核状态
	private String tag;					//作品tag标签
	private String imgcount;			//作品照片数量
	private String wtype_name;			//作品类型名称（效果图/照片/手绘/其他）
	private String ptype_name;			//作品类型名称（客厅/卧室...）
	/**
	 * This project type id and its name proj_type_name are separate from proj_id, the owning
	 * project's id.
	 */
	private String proj_type;			//作品所属项目类型ID
	private String proj_type_name;		//作品所属项目类型名称（会所/酒店...）
	private String img;
	private String time;		
	
	/**
	 * Per their field comments, these four hold a person's home city and province and frequented
	 * country and city, not data about the work itself.
	 */
	private String residecity;			//时常居住城市
	private String resideprovince;		//时常居住省份
	private String ocountry;			//常去国家
	private String ocity;				//常去城市
	
	public Img getImage() {
		return image;
	}
	public void setImage(Img image) {
		this.image = image;
	}
	public String getProj_type() {
		return proj_type;
	}
	public void setProj_type(String proj_type) {
		this.proj_type = proj_type;
	}
	public String getWorksid() {
		return worksid;
	}
	public void setWorksid(String worksid) {
		this.worksid = worksid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getHot() {
		return hot;
	}
	public void setHot(String hot) {
		this.hot = hot;
	}
	public String getFavtimes() {
		return favtimes;
	}
	public void setFavtimes(String favtimes) {
		this.favtimes = favtimes;
	}
	public String getCatid() {
		return catid;
	}
	public void setCatid(String catid) {
		this.catid = catid;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	public String getViewnum() {
		return viewnum;
	}
	public void setViewnum(String viewnum) {
		this.viewnum = viewnum;
	}
	public String getReplynum() {
		return replynum;
	}
	public void setReplynum(String replynum) {
		this.replynum = replynum;
	}
	public String getProj_id() {
		return proj_id;
	}
	public void setProj_id(String proj_id) {
		this.proj_id = proj_id;
	}
	public String getInout() {
		return inout;
	}
	public void setInout(String inout) {
		this.inout = inout;
	}
	public String getWtype() {
		return wtype;
	}
	public void setWtype(String wtype) {
		this.wtype = wtype;
	}
	public String getPtype() {
		return ptype;
	}
	public void setPtype(String ptype) {
		this.ptype = ptype;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getFilepath() {
		return filepath;
	}
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	public String getImgcount() {
		return imgcount;
	}
	public void setImgcount(String imgcount) {
		this.imgcount = imgcount;
	}
	public String getWtype_name() {
		return wtype_name;
	}
	public void setWtype_name(String wtype_name) {
		this.wtype_name = wtype_name;
	}
	public String getPtype_name() {
		return ptype_name;
	}
	public void setPtype_name(String ptype_name) {
		this.ptype_name = ptype_name;
	}
	public String getProj_type_name() {
		return proj_type_name;
	}
	public void setProj_type_name(String proj_type_name) {
		this.proj_type_name = proj_type_name;
	}
	/**
	 * Returns the String img, not the Img object; use getImage() for that.
	 */
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getImg_560_270() {
		return img_560_270;
	}
	public void setImg_560_270(String img_560_270) {
		this.img_560_270 = img_560_270;
	}
	public String getImg_150_114() {
		return img_150_114;
	}
	public void setImg_150_114(String img_150_114) {
		this.img_150_114 = img_150_114;
	}
	public String getThumb_640() {
		return thumb_640;
	}
	public void setThumb_640(String thumb_640) {
		this.thumb_640 = thumb_640;
	}
	public String getThumb_560() {
		return thumb_560;
	}
	public void setThumb_560(String thumb_560) {
		this.thumb_560 = thumb_560;
	}
	public String getThumb_120() {
		return thumb_120;
	}
	public void setThumb_120(String thumb_120) {
		this.thumb_120 = thumb_120;
	}
	
	public String getResidecity() {
		return residecity;
	}
	public void setResidecity(String residecity) {
		this.residecity = residecity;
	}
	public String getResideprovince() {
		return resideprovince;
	}
	public void setResideprovince(String resideprovince) {
		this.resideprovince = resideprovince;
	}
	public String getOcountry() {
		return ocountry;
	}
	public void setOcountry(String ocountry) {
		this.ocountry = ocountry;
	}
	public String getOcity() {
		return ocity;
	}
	public void setOcity(String ocity) {
		this.ocity = ocity;
	}
	

}
