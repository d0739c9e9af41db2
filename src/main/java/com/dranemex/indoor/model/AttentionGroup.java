/*
 * Plain data holder for one group in a followed-groups list. Identity, founder, description,
 * permission flags, contact details, assessor data, activity counts and heat values are all kept
 * as strings. Two int fields, relation and follow, hold the relationship and follow state. Every
 * member is a plain getter or setter, so callers must parse numbers, flags and times themselves.
 */
package com.dranemex.indoor.model;

/**
 * 关注小组列表
 */
public class AttentionGroup {
	/** 小组id */
	private String         gid;
	/** 小组名称 */
	private String         group_name;
	/** 父组id */
	private String         fup;
	/** 版块id */
	private String         fid;
	/** 是否私密 */
	private String         private1;
	/** 圈主用户id */
	private String         founder_uid;
	/** 圈主姓名 */
	private String         founder_name;
	/** 介绍 */
	private String         introduce;
	/** 申请信 */
	private String         apply_word;
	/** 标签 */
	private String         tag;
	/** 创建时间 */
	private String         create_time;
	/** 本圈主题数量 */
	private String         thread_balance;
	/** 本圈回帖数量 */
	private String         post_balance;
	/** 今日回帖 */
	private String         day_balance;
	/** 今日信用 */
	private String         day_credit;
	/** 本月主题 */
	private String         mon_balance;
	/** 本月回帖 */
	private String         mon_credit;
	/** 是否是个性圈 */
	private String         is_specialty;
	/** 等级 */
	private String         level;
	/** 是否开放评估权限 */
	private String         is_authority;
	/** 是否认证圈子 */
	private String         is_verification;
	/** 是否会员圈 */
	private String         is_vip;
	/** 是否是专家认证圈 */
	private String         is_auth;
	/** 电话 */
	private String         phone;
	/** QQ */
	private String         qq;
	/** 状态 */
	private String         status;
	/** 评估人id */
	private String         assessor_uid;
	/** 评估人名称 */
	private String         assessor_name;
	/** 评估人ＩＰ */
	private String         assessor_ip;
	/** 是否是会员可以下载 */
	private String         is_vip_download;
	/** 陌生人是否开放添加权限 */
	private String         is_strangeradd;
	/** 当前圈子热度 */
	private String         group_hot;
	/** 圈子成员数 */
	private String         member_num;
	/** 圈子主题数 */
	private String         thread_num;
	/** 圈子回帖数 */
	private String         post_num;
	/** 圈子回复数 */
	private String         balance_num;
	/** 圈子信用数 */
	private String         credit_num;
	/** 新成员数　 */
	private String         new_member;
	/** 申请人数 */
	private String         new_apply;
	/** 圈子月热度 */
	private String         month_hot;
	/** 圈子总热度 */
	private String         sum_hot;
	/** logo */
	private String         logo;
	/** 标题　 */
	private String         title;
	/** 简介 */
	private String         brief;
	/** 代码 */
	private String         code;
	
	/** 关系值 */
	private int relation ;

	/**
	 * The comment allows only 0 or 1, but setFollow takes any int and nothing here checks the
	 * range.
	 */
	private int follow; //关注状态 0 1


	/**
	 * The group id is kept as text, so comparisons between ids must use equals rather than ==.
	 */
	public String getGid() {
		return gid;
	}

	public String getGroup_name() {
		return group_name;
	}

	/**
	 * The parent group id is text and may be null when the source gave none. Nothing here links
	 * this object to a parent object.
	 */
	public String getFup() {
		return fup;
	}

	public String getFid() {
		return fid;
	}

	/**
	 * Privacy is a string, not a boolean, so the caller decides which text values count as
	 * private.
	 */
	public String getPrivate1() {
		return private1;
	}

	public String getFounder_uid() {
		return founder_uid;
	}

	public String getFounder_name() {
		return founder_name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getApply_word() {
		return apply_word;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * The creation time is the raw string; no date parsing or time-zone handling happens here.
	 */
	public String getCreate_time() {
		return create_time;
	}

	/**
	 * thread_balance and post_balance are separate from thread_num and post_num further down. Each
	 * is set on its own, and nothing keeps the pairs consistent.
	 */
	public String getThread_balance() {
		return thread_balance;
	}

	public String getPost_balance() {
		return post_balance;
	}

	public String getDay_balance() {
		return day_balance;
	}

	public String getDay_credit() {
		return day_credit;
	}

	public String getMon_balance() {
		return mon_balance;
	}

	public String getMon_credit() {
		return mon_credit;
	}

	/**
	 * Like the other is_ fields, this flag is a raw string with no conversion, and it is null when
	 * never set.
	 */
	public String getIs_specialty() {
		return is_specialty;
	}

	public String getLevel() {
		return level;
	}

	public String getIs_authority() {
		return is_authority;
	}

	public String getIs_verification() {
		return is_verification;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public String getIs_auth() {
		return is_auth;
	}

	public String getPhone() {
		return phone;
	}

	public String getQq() {
		return qq;
	}

	public String getStatus() {
		return status;
	}

	public String getAssessor_uid() {
		return assessor_uid;
	}

	public String getAssessor_name() {
		return assessor_name;
	}

	/**
	 * The assessor IP is stored as text with no format check.
	 */
	public String getAssessor_ip() {
		return assessor_ip;
	}

	public String getIs_vip_download() {
		return is_vip_download;
	}

	public String getIs_strangeradd() {
		return is_strangeradd;
	}

	/**
	 * group_hot, month_hot and sum_hot are independent strings; none is computed from the others.
	 */
	public String getGroup_hot() {
		return group_hot;
	}

	/**
	 * The member count is text, so Integer.parseInt on it throws when it is null or not numeric.
	 */
	public String getMember_num() {
		return member_num;
	}

	public String getThread_num() {
		return thread_num;
	}

	public String getPost_num() {
		return post_num;
	}

	public String getBalance_num() {
		return balance_num;
	}

	public String getCredit_num() {
		return credit_num;
	}

	public String getNew_member() {
		return new_member;
	}

	/**
	 * new_member and new_apply are counts held as strings, read and written like the other count
	 * fields.
	 */
	public String getNew_apply() {
		return new_apply;
	}

	public String getMonth_hot() {
		return month_hot;
	}

	public String getSum_hot() {
		return sum_hot;
	}

	/**
	 * The logo is whatever string was set; nothing here resolves or loads it.
	 */
	public String getLogo() {
		return logo;
	}

	public String getTitle() {
		return title;
	}

	public String getBrief() {
		return brief;
	}

	public String getCode() {
		return code;
	}

	/**
	 * An int that defaults to 0 when the source never sets it, so 0 also means the value is
	 * unknown.
	 */
	public int getRelation() {
		return relation;
	}

	public int getFollow() {
		return follow;
	}

	

	/**
	 * Every setter below simply replaces the field and accepts null for the String fields.
	 */
	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public void setFup(String fup) {
		this.fup = fup;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setPrivate1(String private1) {
		this.private1 = private1;
	}

	public void setFounder_uid(String founder_uid) {
		this.founder_uid = founder_uid;
	}

	public void setFounder_name(String founder_name) {
		this.founder_name = founder_name;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setApply_word(String apply_word) {
		this.apply_word = apply_word;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setThread_balance(String thread_balance) {
		this.thread_balance = thread_balance;
	}

	public void setPost_balance(String post_balance) {
		this.post_balance = post_balance;
	}

	public void setDay_balance(String day_balance) {
		this.day_balance = day_balance;
	}

	public void setDay_credit(String day_credit) {
		this.day_credit = day_credit;
	}

	public void setMon_balance(String mon_balance) {
		this.mon_balance = mon_balance;
	}

	public void setMon_credit(String mon_credit) {
		this.mon_credit = mon_credit;
	}

	public void setIs_specialty(String is_specialty) {
		this.is_specialty = is_specialty;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setIs_authority(String is_authority) {
		this.is_authority = is_authority;
	}

	public void setIs_verification(String is_verification) {
		this.is_verification = is_verification;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

	public void setIs_auth(String is_auth) {
		this.is_auth = is_auth;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setAssessor_uid(String assessor_uid) {
		this.assessor_uid = assessor_uid;
	}

	public void setAssessor_name(String assessor_name) {
		this.assessor_name = assessor_name;
	}

	public void setAssessor_ip(String assessor_ip) {
		this.assessor_ip = assessor_ip;
	}

	public void setIs_vip_download(String is_vip_download) {
		this.is_vip_download = is_vip_download;
	}

	public void setIs_strangeradd(String is_strangeradd) {
		this.is_strangeradd = is_strangeradd;
	}

	public void setGroup_hot(String group_hot) {
		this.group_hot = group_hot;
	}

	public void setMember_num(String member_num) {
		this.member_num = member_num;
	}

	public void setThread_num(String thread_num) {
		this.thread_num = thread_num;
	}

	public void setPost_num(String post_num) {
		this.post_num = post_num;
	}

	public void setBalance_num(String balance_num) {
		this.balance_num = balance_num;
	}

	public void setCredit_num(String credit_num) {
		this.credit_num = credit_num;
	}

	public void setNew_member(String new_member) {
		this.new_member = new_member;
	}

	public void setNew_apply(String new_apply) {
		this.new_apply = new_apply;
	}

	public void setMonth_hot(String month_hot) {
		this.month_hot = month_hot;
	}

	public void setSum_hot(String sum_hot) {
		this.sum_hot = sum_hot;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	/**
	 * Accepts any int, including values other than 0 and 1.
	 */
	public void setFollow(int follow) {
		this.follow = follow;
	}


}
