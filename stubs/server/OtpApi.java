import java.security.SecureRandom;
import java.util.Map;

/**
 * Part of the backend stand-in: the OTP and PIN services. An OTP is made for a registered mobile
 * number and "sent" by recording it in the table Sms (GET /stub/sms?MobNo= reads it); a PIN can be
 * set for a number once one of its OTPs was validated.
 */
final class OtpApi {

    private static final SecureRandom random = new SecureRandom();

    static void register() {
        Backend.get("/api/Otp/GetOTP", OtpApi::getOtp);
        Backend.get("/api/otp/ValidateOTP", OtpApi::validateOtp);
        Backend.get("/api/otp/SetUserPin", OtpApi::setUserPin);
        Backend.get("/stub/sms", request -> Backend.find("Sms", "MobNo", request.q("MobNo")));
    }

    private static Map<String, Object> reply(String otpId, String code, String status) {
        return Backend.obj("User_OTPId", otpId, "StatusCode", code, "Status", status);
    }

    private static Object getOtp(Backend.Request request) {
        String mobile = request.q("MobNo");
        if (!mobile.matches("[0-9]{10}"))
            return reply("", "1005", "Please enter a valid 10 digit mobile number");
        if (Backend.find("Users", "MobileNo", mobile) == null)
            return reply("", "1001", "This mobile number is not registered with the school");
        for (Map<String, Object> old : Backend.all("Otps", "MobNo", mobile))
            old.put("Expired", true);
        String otpId = "OTP" + (Backend.table("Otps").size() + 1);
        String code = String.format("%04d", random.nextInt(10000));
        Backend.table("Otps").add(Backend.obj("User_OTPId", otpId, "MobNo", mobile, "OTP", code,
                "Expired", false, "Verified", false));
        Map<String, Object> sms = Backend.find("Sms", "MobNo", mobile);
        if (sms == null)
            Backend.table("Sms").add(sms = Backend.obj("MobNo", mobile));
        sms.put("OTP", code);
        return reply(otpId, "1000", "OTP sent to " + mobile);
    }

    private static Object validateOtp(Backend.Request request) {
        String otpId = request.q("User_OTPId");
        Map<String, Object> otp = Backend.find("Otps", "User_OTPId", otpId);
        if (otp == null)
            return reply(otpId, "1003", "No OTP was requested, please resend");
        if (Boolean.TRUE.equals(otp.get("Expired")))
            return reply(otpId, "1001", "This OTP has expired, please use the latest one");
        if (!otp.get("OTP").equals(request.q("OTP")))
            return reply(otpId, "1002", "Invalid OTP");
        otp.put("Verified", true);
        return reply(otpId, "1000", "OTP verified");
    }

    private static Object setUserPin(Backend.Request request) {
        String mobile = request.q("MobNo");
        Map<String, Object> user = Backend.find("Users", "MobileNo", mobile);
        if (user == null)
            return reply("", "1001", "This mobile number is not registered with the school");
        boolean verified = false;
        for (Map<String, Object> otp : Backend.all("Otps", "MobNo", mobile))
            verified |= Boolean.TRUE.equals(otp.get("Verified"));
        if (!verified)
            return reply("", "1005", "Please verify your mobile number with an OTP first");
        if (!request.q("PIN").matches("[0-9]{4}"))
            return reply("", "1005", "The PIN must be 4 digits");
        user.put("Pin", request.q("PIN"));
        return reply("", "1000", "PIN set");
    }
}
