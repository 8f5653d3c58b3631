/*
 * Checked exception for relational-algebra expression errors that carries a short code such as
 * ALG09 and up to two text parameters instead of a ready message. The thrower picks one of the
 * code constants and fills in the parameters that its message needs. getErrorMessage later turns
 * the code into English text and splices the parameters in. The constructors pass nothing to
 * Exception, so getMessage stays null and getErrorMessage is the only source of readable text.
 */
package org.elladex.essi.relalgebra;

public class AlgebraException extends Exception {
	
	/**
	 * Codes are compared by string equality in getErrorMessage, and each value here from ALG01 to
	 * ALG35 is distinct, so the order of the branches there does not change which message a code
	 * gets.
	 */
	public static final String ERROR_EQL_NOT_FOUND = "ALG01";
	public static final String ERROR_FILE_IS_EMPTY = "ALG02";
	public static final String ERROR_WRONG_ATTR_SMBL = "ALG03";
	public static final String ERROR_COMMA_AT_END = "ALG04";
	public static final String ERROR_COMMA_AT_START = "ALG05";
	public static final String ERROR_FILE_NOT_EXIST = "ALG06";
	public static final String ERROR_DUPLICATE_KEY = "ALG07";
	public static final String ERROR_ATTR_WITH_STAR = "ALG08";
	public static final String ERROR_MISSING_OPERAND = "ALG09";
	public static final String ERROR_MISSING_TBL = "ALG10";
	public static final String ERROR_EMPTY_BRACKETS_OR_PARENTHESIS = "ALG11";
	public static final String ERROR_MORE_THAN_ONE_OPERATION = "ALG12";
	public static final String ERROR_INVALID_BRACKETS_OR_PARENTHESIS = "ALG13";
	public static final String ERROR_WRONG_TABLE_USE = "ALG14";
	public static final String ERROR_MISSING_KEY = "ALG15";
	public static final String ERROR_MISSING_VALUE = "ALG16";
	public static final String ERROR_EMPTY_LINE = "ALG17";	
	public static final String ERROR_NO_OPERATION = "ALG18";
	public static final String ERROR_KEY_NOT_EXIST = "ALG19";
	public static final String ERROR_ATTR_NOT_EXIST = "ALG20";
	public static final String ERROR_MISSING_COND_PART = "ALG21";
	public static final String ERROR_MISSING_OPERATOR = "ALG22";
	public static final String ERROR_WRONG_OPERATOR_DEFINITION = "ALG23";
	public static final String ERROR_WRONG_USE_OF_QUOTES = "ALG24";
	public static final String ERROR_QUOTES_IN_FIRST_OPERAND = "ALG25";
	public static final String ERROR_TOO_MANY_QUOTES_IN_SECOND_OPERAND = "ALG26";
	public static final String ERROR_QUOTES_UNCLOSED = "ALG27";
	public static final String ERROR_QUOTES_MISPLACED_IN_SECOND_OPERAND = "ALG28";
	public static final String ERROR_REPEATING_ATTR = "ALG29";
	public static final String ERROR_SAME_TABLES = "ALG30";
	public static final String ERROR_SAME_ATTRS = "ALG31";
	public static final String ERROR_WRONG_ATTRS_NR = "ALG32";
	public static final String ERROR_DIFFERENT_ATTRS = "ALG33";
	public static final String ERROR_WRONG_KEY = "ALG34";
	public static final String ERROR_AMBIGIOUSLY_DEFINED = "ALG35";
	
	
	/**
	 * The code chosen by the thrower; getErrorMessage calls equals on it, so it must not be null.
	 */
	private String code;
	/**
	 * First placeholder, inserted into most of the parameterised messages, for example an
	 * operation name, a key name or an attribute name.
	 */
	private String parameter;
	/**
	 * Second placeholder, read only by the ATTR_NOT_EXIST, REPEATING_ATTR and SAME_TABLES
	 * messages.
	 */
	private String parameter2;
	
	/**
	 * Both parameters stay null; a message that uses one then shows the word null, because string
	 * concatenation prints a null reference that way.
	 */
	public AlgebraException(String code){
		this.code = code;
	}
	
	/**
	 * Use for codes whose message names one thing, such as the operation in ALG09, which gives
	 * "There is missing operand in X operation." for parameter X.
	 */
	public AlgebraException(String code, String parameter){
		this.code = code;
		this.parameter = parameter;
	}
	
	/**
	 * Needed only for the three codes whose message has two placeholders; for ALG20 the first is
	 * the attribute and the second the table or key it was looked up in.
	 */
	public AlgebraException(String code, String parameter, String parameter2){
		this.code = code;
		this.parameter = parameter;
		this.parameter2 = parameter2;
	}
	
	
	/**
	 * Returns the raw code, letting callers branch on the error kind without parsing message text.
	 */
	public String getCode(){
		return code;
	}
	
	/**
	 * Builds the text by testing the code against each constant in turn and returning the first
	 * match; for example, code ALG19 with parameter emp gives "Key or table (emp) does not exist."
	 * A code that matches none of the constants falls through to "Unexpected error."
	 */
	public String getErrorMessage (){
		
		if(code.equals(ERROR_EQL_NOT_FOUND))
			return "There is missing equality symbol in line of RA expression.";
		else if(code.equals(ERROR_FILE_IS_EMPTY))
			return "There is no relational algebra expression written.";
		else if(code.equals(ERROR_WRONG_ATTR_SMBL))
			return "Wrong attribute name (" + parameter + ")\n"
					+ "It can be up to 30 characters long.\n" 
					+ "An identifier name should begin with a letter and may contain numeric digits.\n"
					+ "The only special character allowed in an identifier name is underscore (_).\n";
		else if(code.equals(ERROR_COMMA_AT_END))
			return "Remove the last comma in line of " + parameter + " operation.";
		else if(code.equals(ERROR_COMMA_AT_START))
			return "Remove the first comma in line of " + parameter + " operation.";
		else if(code.equals(ERROR_FILE_NOT_EXIST))
			return "File does not exist.";
		else if(code.equals(ERROR_DUPLICATE_KEY))
			return "There is a duplicate key in RA expression.";
		else if(code.equals(ERROR_ATTR_WITH_STAR))
			return "There is wrong attribute definition or missing table in RA expression line.";
		else if(code.equals(ERROR_MISSING_OPERAND)) 
			return "There is missing operand in " + parameter + " operation.";
		else if(code.equals(ERROR_MISSING_TBL))
			return "There is missing table/key in RA expression line.";
		else if(code.equals(ERROR_EMPTY_BRACKETS_OR_PARENTHESIS))
			return "There are empty brackets/parenthesis in RA expression line.";
		else if(code.equals(ERROR_MORE_THAN_ONE_OPERATION)) 
			return "There is more than one operation in RA expression line.";
		else if(code.equals(ERROR_INVALID_BRACKETS_OR_PARENTHESIS))
			return "There are invalid brackets/parenthesis in RA expression line.";
		else if(code.equals(ERROR_WRONG_TABLE_USE)) 
			return "There is wrong table use in " + parameter + " operation.";
		else if(code.equals(ERROR_MISSING_KEY)) 
			return "There is missing key in RA expression line.";
		else if(code.equals(ERROR_MISSING_VALUE)) 
			return "There is missing value in RA expression line.";		
		else if(code.equals(ERROR_EMPTY_LINE)) 
			return "There is an empty line in RA expression.";
		else if(code.equals(ERROR_NO_OPERATION)) 
			return "There is no any operation in RA expression line.";
		else if(code.equals(ERROR_KEY_NOT_EXIST)) 
			return "Key or table (" + parameter + ") does not exist.";
		else if(code.equals(ERROR_ATTR_NOT_EXIST)) 
			return "An attribute ("+  parameter + ") does not exist or does not belong to the (" + parameter2 +") table/key.";
		else if(code.equals(ERROR_MISSING_COND_PART)) 
			return "There is wrong condition definition in " + parameter + " operation.";
		else if(code.equals(ERROR_MISSING_OPERATOR)) 
			return "There is missing operator in " + parameter + " operation.";
		else if(code.equals(ERROR_WRONG_OPERATOR_DEFINITION)) 
			return "There is wrong operator(s) definition in " + parameter + " operation.";
		else if(code.equals(ERROR_WRONG_USE_OF_QUOTES)) 
			return "There is wrong use of quote(s) in RA expression line.";
		else if(code.equals(ERROR_QUOTES_IN_FIRST_OPERAND)) 
			return "There is/are quote(s) in the first operand of " + parameter + " operation.";
		else if (code.equals(ERROR_TOO_MANY_QUOTES_IN_SECOND_OPERAND))
			return "There are too many quotes in the second operand of " + parameter + " operation.";
		else if(code.equals(ERROR_QUOTES_UNCLOSED)) 
			return "There are unclosed quotes in RA expression line.";
		else if(code.equals(ERROR_QUOTES_MISPLACED_IN_SECOND_OPERAND)) 
			return "There are misplaced quotes in the second operand of " + parameter + " operation.";
		else if(code.equals(ERROR_REPEATING_ATTR)) 
			return "There is a repeating attribute name (" + parameter + ") in " + parameter2 + " operation.";
		else if(code.equals(ERROR_SAME_TABLES)) 
			return "The " + parameter + " table/key returns the same attributes as " + parameter2 + " table/key.";
		else if(code.equals(ERROR_SAME_ATTRS)) 
			return "There are the same attributes in " + parameter + " operation.";
		else if(code.equals(ERROR_WRONG_ATTRS_NR)) 
			return "There is a wrong number of attributes in " + parameter + " operation.";
		else if(code.equals(ERROR_DIFFERENT_ATTRS)) 
			return "There are different attributes' names in " + parameter + " operation.";
		else if(code.equals(ERROR_WRONG_KEY)) 
			return "Wrong key name (" + parameter + ").";
		else if(code.equals(ERROR_AMBIGIOUSLY_DEFINED)) 
			return "Column ambiguously defined in " + parameter + " operation.";
			
		else
			return "Unexpected error.";
	}
	
}
