/*
 * Carries a reply made of a message, a numeric code and one `UserLevel` record, exposed through
 * plain getters and setters with no checks. `UserLevel` is an inner, non-static class, so every
 * instance is tied to an enclosing `UserLevelBean`. Nothing here links `data` back to the bean
 * that built it.
 */
package mall.lbbe.com.mode;

public class UserLevelBean {
	private String msg;
	private int code;
	/**
	 * May be null; neither the constructor nor `setData` rejects it.
	 */
	private UserLevel data;

	public UserLevelBean(String msg, int code, UserLevelBean.UserLevel data) {
		super();
		this.msg = msg;
		this.code = code;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public UserLevel getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public void setCode(int code) {
		this.code = code;
	}


	public void setData(UserLevel data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}


	/**
	 * Non-static, so code outside the bean must create one as `bean.new UserLevel(...)`, and each
	 * instance keeps a hidden reference to that bean.
	 */
	public class UserLevel {
		/**
		 * The constructor always overwrites this, so -1 survives only when an object is created
		 * without running that constructor.
		 */
		private int gradeId = -1;
		private String name;
		private String color;
		private String type;
		private int limitFee;
		private String imgUrl;
		private String imgUrlOther;
		private String description;
		private String copywriting;

		public UserLevel(int gradeId, String name, String color, String type, int limitFee, String imgUrl, String imgUrlOther, String description, String copywriting) {
			super();
			this.gradeId = gradeId;
			this.name = name;
			this.color = color;
			this.type = type;
			this.limitFee = limitFee;
			this.imgUrl = imgUrl;
			this.imgUrlOther = imgUrlOther;
			this.description = description;
			this.copywriting = copywriting;
		}

		public String getColor() {
			return color;
		}

		public String getCopywriting() {
			return copywriting;
		}

		public String getDescription() {
			return description;
		}

		public int getGradeId() {
			return gradeId;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getImgUrlOther() {
			return imgUrlOther;
		}

		public int getLimitFee() {
			return limitFee;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public void setCopywriting(String copywriting) {
			this.copywriting = copywriting;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setGradeId(int gradeId) {
			this.gradeId = gradeId;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public void setImgUrlOther(String imgUrlOther) {
			this.imgUrlOther = imgUrlOther;
		}

		public void setLimitFee(int limitFee) {
			this.limitFee = limitFee;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
