package net.dortato.zainmalonga.hrm.helpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helps validate user input data and user back end parsed data
 */
public class DataValidationHelper {
    /**
     * Verify a phone number is in Airtel Congo format
     * @param number The phone number in string
     * @return Boolean true if phone number is valid
     */
    public static boolean isValidCompanyAirtelCongoMobilePhoneNumber(String number) {
        // All phone checks trim first, so surrounding spaces are accepted; a null number throws
        // from trim(). This one matches nine digits starting 04 or 05, e.g. 041234567.
        boolean result = false;

        //Compile regular expression
        Pattern pattern = Pattern.compile("^0[45][0-9]{7}$");

        //match company airtel phone number
        Matcher matcher = pattern.matcher(number.trim());

        result = matcher.matches();

        return result;
    }

    /**
     * Verify a phone number is in Azur Congo format
     * @param number The phone number in string
     * @return Boolean true if phone number is valid
     */
    public static boolean isValidCompanyAzurCongoMobilePhoneNumber(String number) {
        // Nine digits starting 01, e.g. 011234567.
        boolean result = false;

        //Compile regular expression
        Pattern pattern = Pattern.compile("^01[0-9]{7}$");

        //match company azur phone number
        Matcher matcher = pattern.matcher(number.trim());

        result = matcher.matches();

        return result;
    }

    /**
     * Verify a phone number is in MTN Congo format
     * @param number The phone number in string
     * @return Boolean true if phone number is valid
     */
    public static boolean isValidCompanyMtnCongoMobilePhoneNumber(String number) {
        // Nine digits starting 06.
        boolean result = false;

        //Compile regular expression
        Pattern pattern = Pattern.compile("^06[0-9]{7}$");

        //match company MTN phone number
        Matcher matcher = pattern.matcher(number.trim());

        result = matcher.matches();

        return result;
    }

    /**
     * Verify a phone number is in SOTELCO Congo format
     * @param number The phone number in string
     * @return Boolean true if phone number is valid
     */
    public static boolean isValidCompanySoTelCoMobilePhoneNumber(String number) {
        // Nine digits starting 22, with no leading 0.
        boolean result = false;

        //Compile regular expression
        Pattern pattern = Pattern.compile("^22[0-9]{7}$");

        //match company sotelco phone number
        Matcher matcher = pattern.matcher(number.trim());

        result = matcher.matches();

        return result;
    }

    /**
     * Verify an email address is valid
     * @param emailAddress The email address in string
     * @return Boolean true if emailAddress is valid
     */
    public static boolean isValidEmailAddress(String emailAddress) {
        // Each part allows only ASCII letters and digits, so a name containing a dot, hyphen or
        // plus sign does not match. The name is 2 to 100 characters and the domain body 3 to 100.
        boolean result = false;

        //Compile regular expression
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]{2,100}@[a-zA-Z0-9]{3,100}\\.[a-zA-Z0-9]{2,5}$");

        //match emailAddress
        Matcher matcher = pattern.matcher(emailAddress.trim());

        result = matcher.matches();

        return result;
    }

    /**
     * Verify a phone number is in Congo format
     * @param number The phone number in string
     * @return Boolean true if phone number is valid
     */
    public static boolean isValidMobilePhoneNumber(String number) {
        // Union of the four operator patterns above: 01, 04, 05, 06 or 22 followed by seven
        // digits.
        boolean result = false;

        //Compile regular expression
        Pattern pattern = Pattern.compile("^0[1456][0-9]{7}$|^22[0-9]{7}$");

        //match  phone number
        Matcher matcher = pattern.matcher(number.trim());

        result = matcher.matches();

        return result;
    }

    /**
     * Verify a web site is valid
     * @param webSite The web site in string
     * @return Boolean true if webSite is valid
     */
    public static boolean isValidWebsite(String webSite) {
        boolean result = false;

        //Compile regular expression
        Pattern pattern   = Pattern.compile("^www\\.[a-zA-Z0-9]{3,26}\\.[a-zA-Z0-9]{2,5}$");

        //match webSite
        Matcher matcher = pattern.matcher(webSite.trim());

        result = matcher.matches();

        return result;
    }
}
