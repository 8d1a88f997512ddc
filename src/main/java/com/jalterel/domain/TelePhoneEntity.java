package com.jalterel.domain;

public class TelePhoneEntity {
	public String name;
	public String userId;
	public String telephone;
	public String imgUrl;
	public Boolean isFriend =  new Boolean( false );

	@Override
	public String toString() {
		return name; // the search bar's filter matches on this
	}
}
