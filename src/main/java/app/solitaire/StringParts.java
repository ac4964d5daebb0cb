/*
 * Returns two fixed string constants, one from each method, without processing them.
 */
package app.solitaire;

public class StringParts {
    public static String getFirstPart() {
        return "IfL+iMN9YHVSGXbRfdhVTZlv5f2cKMzk67PFJ7nJic4CRjNn57Rpoh5ZulWo2C4cX1EDs43Qap4Dt4";
    }

    public static String getSecondPart() {
        return "m8nI5evf7e5g4NPUcfNJKUWahsARX4u9kViMg/DgkuvlidvqCiSLhejsNWiJvnMgi2LNos2pJQIDAQAB";
    }
}
