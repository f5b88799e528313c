/*
 * Validates a message request held in an SMSClientVO, sends it to a remote server as one
 * serialized DataMap over a plain socket, and copies the server's reply back into the same VO.
 * doSend first calls checkValidation. A resultCode in the returned map means the request failed
 * locally, so nothing is sent. Otherwise the same map, which holds the checked fields under
 * "param" plus the attachment files and their bytes for MMS, is written with ObjectOutputStream,
 * and a single DataMap is read back as the response.
 */
package tcp.seoul.sms;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tcp.seoul.util.DataMap;
import tcp.seoul.util.DateUtil;
import tcp.seoul.util.SeedScrtyUtil;
import tcp.seoul.util.StringUtil;

/**
 * Holds no state; each doSend call that passes validation opens and closes its own socket.
 */
public class SMSClient{
	/**
	 * Returns the VO it was given. After a validation failure only resultCode and resultMent are
	 * set. Otherwise resultCode, resultMent, postid and resultList come from the server reply, or
	 * resultCode is 500 if connecting, sending or reading throws.
	 */
	public SMSClientVO doSend(SMSClientVO smsClientVO) throws Exception {
		Socket socket = null;
		InetAddress ia = null; 
		ObjectInputStream ois = null; // 서버에서 보내준 데이터를 받기 위해 선언합니다. 
		ObjectOutputStream oos = null;

		// 유효성체크
		DataMap MapObj = checkValidation(smsClientVO);
		
		// A failed check returns a map with resultCode and resultMent and no "param", so the VO
		// goes back without any network call.
		if(MapObj.containsKey("resultCode")) {
			smsClientVO.setResultCode(MapObj.getString("resultCode"));
			smsClientVO.setResultMent(MapObj.getString("resultMent"));
			return smsClientVO;
		}

		// Starts empty so the catch block has a map to put the 500 result into when no reply was
		// read.
		DataMap resultMap = new DataMap();

		try { 
			// 서버 IP 주소
			ia = InetAddress.getByName(System.getProperty("sms.server.ip", "203.0.113.10"));
			// 소켓 어드레스 
			SocketAddress address = new InetSocketAddress(ia, 8100);
			
			socket = new Socket(); 
			// Both the connect and each read give up after 10000 ms (10 s); the resulting
			// exception is handled as a 500.
			socket.setSoTimeout(10000);
			socket.connect(address, 10000);
			
			oos = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream())); 
			// The header is flushed before the ObjectInputStream is built, because that
			// constructor blocks until the peer's header arrives. If both ends waited for the
			// other's header first, the connection would hang.
			oos.flush();
			ois = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
			
			// file bytes, filelist 넣어줌.
			if(smsClientVO.getMsgtype().equals("MMS")) {
				// Slots are added in order 1, 2, 3, skipping empty ones, so fileList and fileBytes
				// stay index-aligned; each file is read wholly into memory.
				ArrayList<File> fileList = new ArrayList<File>();
				ArrayList<byte[]> fileBytes = new ArrayList<byte[]>();
	
				if(smsClientVO.getAttach1() != null) {
					fileList.add(smsClientVO.getAttach1());
					fileBytes.add(Files.readAllBytes(smsClientVO.getAttach1().toPath()));
				}
				if(smsClientVO.getAttach2() != null) {
					fileList.add(smsClientVO.getAttach2());
					fileBytes.add(Files.readAllBytes(smsClientVO.getAttach2().toPath()));
				}
				if(smsClientVO.getAttach3() != null) {
					fileList.add(smsClientVO.getAttach3());
					fileBytes.add(Files.readAllBytes(smsClientVO.getAttach3().toPath()));
				}
				
				// These go into the same map checkValidation returned, beside its "param" entry,
				// so the server receives everything as one object.
				MapObj.put("fileList", fileList);
				MapObj.put("fileBytes", fileBytes);
			}	
			oos.writeObject(MapObj);
			oos.flush();
	
			// Exactly one reply object is read. A reply that is not a DataMap throws
			// ClassCastException here, which is handled as a 500.
			resultMap = (DataMap) ois.readObject(); // 클라이언트는 서버로부터 응답만을 받는 역할만 한다.
			if (ois != null) ois.close();
			if (oos != null) oos.close();
			if (socket != null) socket.close();
		} catch (Exception e) { 
			e.printStackTrace();

			if (ois != null) ois.close();
		    if (oos != null) oos.close();
		    if (socket != null) socket.close();

			// Any failure after validation, including an attachment that cannot be read, ends as
			// code 500.
			resultMap.put("resultCode", "500");
			resultMap.put("resultMent", "서버오류");
		}
		finally {
		    if (ois != null) ois.close();
		    if (oos != null) oos.close();
		    if (socket != null) socket.close();
		}

		smsClientVO.setResultCode(resultMap.getString("resultCode"));
		smsClientVO.setResultMent(resultMap.getString("resultMent"));
		// The caller's postid is overwritten with the value from the reply map.
		smsClientVO.setPostid(resultMap.getString("postid"));
		smsClientVO.setResultList((ArrayList) resultMap.get("resultList"));
		
		return smsClientVO;
	}
	/**
	 * Checks fields in a fixed order and stops at the first problem with resultCode and
	 * resultMent. On success the map holds only "param", the accepted values, with receiver as a
	 * List of numbers. Codes: 1101 missing field, 1102 bad value, 2xxx format or size error, 500
	 * on any exception.
	 */
	private DataMap checkValidation(SMSClientVO smsClientVO) throws Exception {
		DataMap resultMap = new DataMap();
		try {
			// Copies the VO's text fields into a DataMap for containsKey and getString checks;
			// attachments are read from the VO directly.
			DataMap dataObj = new DataMap();
			dataObj.put("apikey", smsClientVO.getApikey());
			dataObj.put("postid", smsClientVO.getPostid());
			dataObj.put("kindtype", smsClientVO.getKindtype());
			dataObj.put("msgtype", smsClientVO.getMsgtype());
			dataObj.put("sender", smsClientVO.getSender());
			dataObj.put("receiver", smsClientVO.getReceiver());
			dataObj.put("msg", smsClientVO.getMsg());
			dataObj.put("reserve", smsClientVO.getReserve());
			dataObj.put("subject", smsClientVO.getSubject());
			dataObj.put("tempcode", smsClientVO.getTempcode());
			
			DataMap param = new DataMap();
			String kindType = "";
			String msgType = "";

			//apikey 체크
			if (!dataObj.containsKey("apikey") || dataObj.getString("apikey").equals("")) {
				resultMap.put("resultCode", "1101");
				resultMap.put("resultMent", "필수데이터 누락 : apikey");
				return resultMap;
			}
			param.put("apikey", dataObj.getString("apikey"));

			//발송체크
			if (!dataObj.containsKey("kindtype") || dataObj.getString("kindtype").equals("")) {
				resultMap.put("resultCode", "1101");
				resultMap.put("resultMent", "필수데이터 누락 : kindtype");
				return resultMap;
			}
			kindType = dataObj.getString("kindtype");
			param.put("kindtype", kindType);
			
			//메세지타입 체크
			if (!dataObj.containsKey("msgtype") || dataObj.getString("msgtype").equals("")) {
				resultMap.put("resultCode", "1101");
				resultMap.put("resultMent", "필수데이터 누락 : msgtype");
				return resultMap;
			}
			msgType = dataObj.getString("msgtype");
			// msgtype is checked for every kindtype before the kindtype branch and must match one
			// of four uppercase codes exactly, so "sms" gets 1102.
			if (!msgType.equals("SMS") 
					&& !msgType.equals("LMS")
					&& !msgType.equals("MMS")
					&& !msgType.equals("KKO")
					) {
				resultMap.put("resultCode", "1102");
				resultMap.put("resultMent", "잘못된 데이터 : msgtype( SMS , LMS , MMS, KKO 만 가능)");
				return resultMap;
			}
			param.put("msgtype", msgType);

			// Sender, receiver and reservation checks apply only to kindtype 001.
			if(kindType.equals("001")) {
				// 발신번호
				String sender;
				if (!dataObj.containsKey("sender") || dataObj.getString("sender").equals("")) {
					resultMap.put("resultCode", "1101");
					resultMap.put("resultMent", "필수데이터 누락 : sender");
					return resultMap;
				}
				sender = dataObj.getString("sender");
				if (!StringUtil.isNumber(sender)) {
					resultMap.put("resultCode", "2002");
					resultMap.put("resultMent", "발신번호에 숫자이외의 글자 포함");
					return resultMap;
				}
				// The five-digit 02120 is the one exception to the 8–11 digit rule. For example,
				// 0212345678 (10 digits) passes and 1234567 (7 digits) fails with 2002.
				if (!sender.equals("02120")		// 02120
						&& (sender.length() < 8	// 8~11자리 수
						|| sender.length() > 11))
					{
					resultMap.put("resultCode", "2002");
					resultMap.put("resultMent", "02120 번호 제외한 전체 발신번호 8~11자리 준수");
					return resultMap;
				}
				param.put("sender", sender);

				// 수신번호
				if (!dataObj.containsKey("receiver") || dataObj.getString("receiver").equals("")) {
					resultMap.put("resultCode", "1101");
					resultMap.put("resultMent", "필수데이터 누락 : receiver");
					return resultMap;
				}
				String receivers = dataObj.getString("receiver");
				// The receiver value is decrypted with SeedScrtyUtil before it is split on commas.
				receivers = SeedScrtyUtil.decryptText(receivers);
				
				// "01012345678,0111234567" gives two numbers of 11 and 10 digits with allowed
				// prefixes, and both go into receiverList. An empty item, as in "a,,b", fails the
				// length check with 2003.
				String[] receiver = receivers.split(",");
				String tmpNumber;
				List receiverList = new ArrayList();
				for(int i = 0; i < receiver.length; i++) {
					tmpNumber = receiver[i];
					// The length check runs first, which guarantees substring(0, 3) below has at
					// least 10 characters to read.
					if (tmpNumber.length() !=10 && tmpNumber.length() !=11) {
						resultMap.put("resultCode", "2003");
						resultMap.put("resultMent", "수신번호가 10자리 혹은 11자리이외의 자리수");
						return resultMap;
					} else if (!(tmpNumber.substring(0, 3).equals("010") 
							|| tmpNumber.substring(0, 3).equals("011")
							|| tmpNumber.substring(0, 3).equals("016")
							|| tmpNumber.substring(0, 3).equals("017")
							|| tmpNumber.substring(0, 3).equals("018")
							|| tmpNumber.substring(0, 3).equals("019"))) {
								resultMap.put("resultCode", "2003");
								resultMap.put("resultMent", "수신번호의 앞번호가 010, 011, 016, 017, 018, 019 이외의 형식");
								return resultMap;
					} else if (!StringUtil.isNumber(tmpNumber)) {
						resultMap.put("resultCode", "2003");
						resultMap.put("resultMent", "수신번호에 숫자이외의 글자 포함");
					} else {
						receiverList.add(tmpNumber);
					}
				}
				param.put("receiver", receiverList);
				
	
				// 예약날짜
				if (dataObj.containsKey("reserve") 
						&& !dataObj.getString("reserve").equals("")) {
					String reserve = dataObj.getString("reserve");
					// reserve must be 12 digits in the shape of the example in the message,
					// 201911251345.
					if (!StringUtil.isNumber(reserve) || reserve.length() !=12) {
						resultMap.put("resultCode", "2004");
						resultMap.put("resultMent", "예약날짜 입력 오류 ex)201911251345");
						return resultMap;
					}
					String nowYMD = DateUtil.getToday();
					// The limit is built from today's date with DateUtil offsets (0, 3, 1) and
					// padded with "0000" to the same 12-digit shape as reserve before compairDate
					// compares them.
					String addYMD = DateUtil.addYearMonthDay(nowYMD, 0, 3, 1);
					addYMD += "0000";
					
					if(DateUtil.compairDate(reserve,addYMD) <= 0) {
						resultMap.put("resultCode", "2004");
						resultMap.put("resultMent", "예약날짜 입력 오류(3개월이내)");
						return resultMap;
					}
					param.put("reserve", reserve);
				}				
			}

			if (kindType.equals("001")) {
				if(msgType.equals("SMS")) {
					if (!dataObj.containsKey("msg") || dataObj.getString("msg").equals("")) {
						resultMap.put("resultCode", "1101");
						resultMap.put("resultMent", "필수데이터 누락 : msg");
						return resultMap;
					}
					String msg = dataObj.getString("msg");
					// getBytes() uses the platform default charset, so under UTF-8 each Korean
					// syllable counts 3 bytes: 27 syllables give 81 bytes, over the 80-byte SMS
					// limit.
					byte[] bytes = msg.getBytes();
					int msgLengthByByte = bytes.length;
					if(msgLengthByByte>80) {
						resultMap.put("resultCode", "2101");
						resultMap.put("resultMent", "메세지 80bytes 초과");
						return resultMap;
					}
					param.put("msg", dataObj.getString("msg"));
				}else if(msgType.equals("LMS") || msgType.equals("MMS")){
					if (!dataObj.containsKey("msg") || dataObj.getString("msg").equals("")) {
						resultMap.put("resultCode", "1101");
						resultMap.put("resultMent", "필수데이터 누락 : msg");
						return resultMap;
					}
					String msg = dataObj.getString("msg");
					byte[] bytes = msg.getBytes();
					int msgLengthByByte = bytes.length;
					if(msgLengthByByte>2000) {
						resultMap.put("resultCode", "2201");
						resultMap.put("resultMent", "메세지 2000bytes 초과");
						return resultMap;
					}
					param.put("msg", dataObj.getString("msg"));
					
					if (!dataObj.containsKey("subject") || dataObj.getString("subject").equals("")) {
						resultMap.put("resultCode", "1101");
						resultMap.put("resultMent", "필수데이터 누락 : subject");
						return resultMap;
					}
					String subject = dataObj.getString("subject");
					byte[] subjectBytes = subject.getBytes();
					int subjectLengthByByte = subjectBytes.length;
					if(subjectLengthByByte>50) {
						resultMap.put("resultCode", "2202");
						resultMap.put("resultMent", "제목 50bytes초과");
						return resultMap;
					}
					param.put("subject", dataObj.getString("subject"));
					
					if(msgType.equals("MMS")) {
						ArrayList<File> files = new ArrayList<File>(3);
						if(smsClientVO.getAttach1() == null
								&& smsClientVO.getAttach2() == null
								&& smsClientVO.getAttach3() == null
								) {
							
							resultMap.put("resultCode", "2301");
							resultMap.put("resultMent", "첨부파일이 존재하지 않음");
							return resultMap;
						}
						
						if(smsClientVO.getAttach1() != null) files.add(smsClientVO.getAttach1());
						if(smsClientVO.getAttach2() != null) files.add(smsClientVO.getAttach2());
						if(smsClientVO.getAttach3() != null) files.add(smsClientVO.getAttach3());
						
						for(int i = 0; i < files.size(); i++) {
							File file = files.get(i);
							long fileSize = file.length();
							String fileName = file.getName();
							// The extension is whatever follows the last dot, uppercased.
							// photo.jpg and photo.JPG pass, photo.jpeg fails with 2302, and a name
							// with no dot is compared whole.
							String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
							fileExt = fileExt.toUpperCase();
							
							if(!fileExt.equals("JPG")) {
								resultMap.put("resultCode", "2302");
								resultMap.put("resultMent", "파일확장자 .jpg만 가능");
								return resultMap;
							}
							// 2097152 is 2 × 1024 × 1024 bytes, so a file of exactly 2 MB is still
							// accepted.
							if(fileSize > 2097152) {
								resultMap.put("resultCode", "2303");
								resultMap.put("resultMent", "파일크기 2MB초과");
								return resultMap;
							}
						}
					}
				}else if(msgType.equals("KKO")) { // 알림톡 체크
					if (!dataObj.containsKey("msg") || dataObj.getString("msg").equals("")) {
						resultMap.put("resultCode", "1101");
						resultMap.put("resultMent", "필수데이터 누락");
						return resultMap;
					}
					String msg = dataObj.getString("msg");
					byte[] bytes = msg.getBytes();
					int msgLengthByByte = bytes.length;
					if(msgLengthByByte>2000) {
						resultMap.put("resultCode", "2201");
						resultMap.put("resultMent", "메세지 2000bytes 초과");
						return resultMap;
					}
					param.put("msg", dataObj.getString("msg"));
					
					if (!dataObj.containsKey("tempcode") || dataObj.getString("tempcode").equals("")) {
						resultMap.put("resultCode", "1101");
						resultMap.put("resultMent", "필수데이터 누락");
						return resultMap;
					}
					param.put("tempcode", dataObj.getString("tempcode"));
					
				}else {
					resultMap.put("resultCode", "1101");
					resultMap.put("resultMent", "필수 데이터 누락 : msgtype");
					return resultMap;
				}
			} 
			else if (kindType.equals("002")) {
				if (!dataObj.containsKey("postid") || dataObj.getString("postid").equals("")) {
					resultMap.clear();
					resultMap.put("resultCode", "1101");
					resultMap.put("resultMent", "필수데이터 누락");
					return resultMap;
				}
				param.put("postid", dataObj.getString("postid"));
				
				if (!dataObj.containsKey("msgtype") || dataObj.getString("msgtype").equals("")) {
					resultMap.clear();
					resultMap.put("resultCode", "1101");
					resultMap.put("resultMent", "필수데이터 누락");
					return resultMap;
				}
				param.put("msgtype", dataObj.getString("msgtype"));
				
			} 
			else if (kindType.equals("003")) {
				if (!dataObj.containsKey("postid") || dataObj.getString("postid").equals("")) {
					resultMap.clear();
					resultMap.put("resultCode", "1101");
					resultMap.put("resultMent", "필수데이터 누락");
					return resultMap;
				}
				param.put("postid", dataObj.getString("postid"));
				
				if (!dataObj.containsKey("msgtype") || dataObj.getString("msgtype").equals("")) {
					resultMap.clear();
					resultMap.put("resultCode", "1101");
					resultMap.put("resultMent", "필수데이터 누락");
					return resultMap;
				}
				param.put("msgtype", dataObj.getString("msgtype"));
				
			}else {
				// Any kindtype other than 001, 002 or 003 fails here with 1102, after the msgtype
				// check has already passed.
				resultMap.put("resultCode", "1102");
				resultMap.put("resultMent", "잘못된데이터 : kindtype(001: 발송, 002 : 결과 조회, 003 : 예약 발송 취소 ) ");
				return resultMap;
			}
			// Reached only when every check passed; doSend takes the absence of resultCode as
			// success.
			resultMap.put("param", param);
		} catch (Exception e) {
			e.printStackTrace();
			// An exception before the end means no "param" is added.
			resultMap.put("resultCode", "500");
			resultMap.put("resultMent", "서버오류");
		}
		return resultMap; 
	}
}
