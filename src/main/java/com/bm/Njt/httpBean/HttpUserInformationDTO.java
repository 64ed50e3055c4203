/*
 * Response wrapper carrying a list of UserInformationDTO items alongside HttpBase's fields, with a
 * getter and setter.
 */
package com.bm.Njt.httpBean;

import com.bm.Njt.bean.UserInformationDTO;

import java.util.List;

public class HttpUserInformationDTO extends HttpBase {
	private List<UserInformationDTO> data;

	public List<UserInformationDTO> getData() {
		return data;
	}

	public void setData(List<UserInformationDTO> data) {
		this.data = data;
	}

}
