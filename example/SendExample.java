/*
 * Builds a SEND request with the command-line receivers comma-joined and SEED-encrypted, then
 * reads the result code, message and postid back from the same object once doSend returns. It then
 * sends a 002 request for that postid and prints its result list.
 */
package example;

import tcp.seoul.sms.SMSClient;
import tcp.seoul.sms.SMSClientVO;
import tcp.seoul.util.SeedScrtyUtil;

// Sends an SMS to the receivers on the command line, then looks up its result.
public class SendExample {

	public static void main(String[] args) throws Exception {
		SMSClientVO sms = new SMSClientVO();
		sms.setApikey("example");
		sms.setKindtype("001");
		sms.setMsgtype("SMS");
		sms.setSender("0212345678");
		sms.setReceiver(SeedScrtyUtil.encryptText(String.join(",", args)));
		sms.setMsg("Hello");
		new SMSClient().doSend(sms);
		System.out.println(sms.getResultCode() + " " + sms.getResultMent() + " " + sms.getPostid());

		SMSClientVO lookup = new SMSClientVO();
		lookup.setApikey("example");
		lookup.setKindtype("002");
		lookup.setMsgtype("SMS");
		// The lookup carries no receiver or message; the gateway finds the message only by the
		// postid that the first doSend left in sms.
		lookup.setPostid(sms.getPostid());
		new SMSClient().doSend(lookup);
		System.out.println(lookup.getResultCode() + " " + lookup.getResultList());
	}
}
