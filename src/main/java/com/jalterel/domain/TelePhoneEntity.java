package com.jalterel.domain;

public class TelePhoneEntity {
	public String name;
	public String userId;
	public String telephone;
	public String imgUrl;
	public Boolean isFriend =  new Boolean( false );

	// ArrayAdapter's filter matches the start of this text or of one of its words
	@Override
	public String toString() {
		return name + " " + telephone;
	}
}
