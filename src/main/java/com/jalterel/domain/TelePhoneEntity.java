package com.jalterel.domain;

public class TelePhoneEntity {
	public String name;
	public String userId;
	public String telephone;
	public String imgUrl;
	public Boolean isFriend =  new Boolean( false );
}
