/*
 * Carries one request into SMSClient.doSend and, afterwards, its outcome. The caller sets the
 * request fields and checkValidation reads and checks them. doSend then writes resultCode,
 * resultMent, postid and resultList back into the same object. doSend sends a DataMap built from
 * these fields, not the VO itself.
 */
package tcp.seoul.sms;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import tcp.seoul.util.DataMap;

/** 
 * @class tcp.seoul.sms.SMSClientVO
 * @brief SMS 발송을 위한 VO
 */ 

public class SMSClientVO implements Serializable {

	// 상수
	private static final long serialVersionUID = 1L;
	
	// 필드
	private String apikey;
	/**
	 * Required for kindtype 002 and 003; doSend replaces it with the reply's postid.
	 */
	private String postid;
	/**
	 * Must be 001, 002 or 003; anything else fails validation with 1102.
	 */
	private String kindtype;
	/**
	 * Must be exactly SMS, LMS, MMS or KKO.
	 */
	private String msgtype;
	/**
	 * Digits only, 8 to 11 long, or exactly 02120.
	 */
	private String sender;
	/**
	 * Encrypted text that, once passed through SeedScrtyUtil.decryptText, is a comma-separated
	 * list of 10- or 11-digit mobile numbers.
	 */
	private String receiver;
	private String msg;
	/**
	 * Optional; when set, 12 digits as in 201911251345.
	 */
	private String reserve;
	/**
	 * Needed for LMS and MMS, at most 50 bytes.
	 */
	private String subject;
	/**
	 * Needed only for KKO.
	 */
	private String tempcode;
	/**
	 * MMS attachments: at least one slot must be set, and each must be a .jpg of at most 2097152
	 * bytes.
	 */
	private File attach1;
	private File attach2;
	private File attach3;
	/**
	 * Local validation code or the server's code; 500 means an exception.
	 */
	private String resultCode;
	private String resultMent;
	private DataMap resultMap;
	/**
	 * Raw list taken from the reply's resultList entry.
	 */
	private ArrayList resultList;

public String getApikey() {
		return apikey;
	}
	public void setApikey(String apikey) {
		this.apikey = apikey;
	}
	public String getPostid() {
		return postid;
	}
	public void setPostid(String postid) {
		this.postid = postid;
	}
	public String getKindtype() {
		return kindtype;
	}
	public void setKindtype(String kindtype) {
		this.kindtype = kindtype;
	}
	public String getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getReceiver() {
		return receiver;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getReserve() {
		return reserve;
	}
	public void setReserve(String reserve) {
		this.reserve = reserve;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getTempcode() {
		return tempcode;
	}
	public void setTempcode(String tempcode) {
		this.tempcode = tempcode;
	}
	public File getAttach1() {
		return attach1;
	}
	public void setAttach1(File attach1) {
		this.attach1 = attach1;
	}
	public File getAttach2() {
		return attach2;
	}
	public void setAttach2(File attach2) {
		this.attach2 = attach2;
	}
	public File getAttach3() {
		return attach3;
	}
	public void setAttach3(File attach3) {
		this.attach3 = attach3;
	}
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public String getResultMent() {
		return resultMent;
	}
	public void setResultMent(String resultMent) {
		this.resultMent = resultMent;
	}
	public DataMap getResultMap() {
		return resultMap;
	}
	public void setResultMap(DataMap resultMap) {
		this.resultMap = resultMap;
	}
	public ArrayList getResultList() {
		return resultList;
	}
	public void setResultList(ArrayList resultList) {
		this.resultList = resultList;
	}
	
}
