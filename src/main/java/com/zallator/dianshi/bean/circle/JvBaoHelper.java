/*
 * Groups the details a report screen needs (id, name, text, portrait and image URLs) into one
 * Serializable value built in a single constructor call.
 */
package com.zallator.dianshi.bean.circle;

import java.io.Serializable;
import java.util.ArrayList;

public class JvBaoHelper implements Serializable{

	private static final long serialVersionUID = 5893567945048374377L;
	public String name;
	public String id;
	public String portraitUrl;
	public ArrayList<String>urls;
	public String cotent;
	
	/**
	 * The parameter order (id, name, cotent, portraitUrl, urls) differs from the field order, and
	 * the urls list is stored as given rather than copied.
	 */
	public JvBaoHelper(String id,String name,String cotent,String portraitUrl,ArrayList<String>urls){
		this.name=name;
		this.id=id;
		this.portraitUrl=portraitUrl;
		this.urls=urls;
		this.cotent=cotent;
	}
}
