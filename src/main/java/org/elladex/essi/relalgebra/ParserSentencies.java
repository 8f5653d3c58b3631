package org.elladex.essi.relalgebra;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Classe per parsejar el text de sentencies sql i dividir-les en
 * un array de sentencies independents.
 */
public class ParserSentencies 
{
    private static final char CHAR_ESCAPAMENT 	= '\\';
    private static final char CHAR_SALT_LINEA 	= '\n';

    private static final char CHAR_LITERAL_A 	= '\'';
    private static final char CHAR_LITERAL_B 	= '\"';
    
    private static final char CHAR_SIMPLE 		= '-';
    private static final char CHAR_MULTI_A 		= '/';
    private static final char CHAR_MULTI_B 		= '*';
    
    private static final char CHAR_SEP_SQL 		= ';';
    private static final char CHAR_SUMA = '+';
    private static final char CHAR_LT = '<';    
    private static final char CHAR_GT = '>';
    
    protected static final String PLANTILLA_URL_INICI = "/*<";
    protected static final String PLANTILLA_URL_FIN = ">*/";
    
    protected static final String HINT_INICI = "/*<";
    protected static final String HINT_FIN = ">*/";
    
    protected static final String COMENTARI_XML_INICI = "<!--";
    protected static final String COMENTARI_XML_FI = "-->";
    
    
	/**
	 * Permet dividir una serie de sentencies en un array de sentencies 
	 * independents
	 * 
	 * @param text Text pare
	 * @param sgbd codi sgbd
	 * @return Array de sentencies independents
	 * @throws ParserException si es produeix un error d'analisi
	 */
    public static String[] splitSentencies2(String text, String sgbd) 
    	throws ParserException
    {
    	// Works on a mutable copy because plain comments and finished statements are deleted from
    	// the front as the scan goes.
    	StringBuffer textBuff = new StringBuffer(text);
    	ArrayList<String> sentencies = new ArrayList<String>();
    	char charActual;
    	int index = 0;
    	String sentencia;
        // Nesting depth of BEGIN blocks. A ';' splits statements only at depth 0, so semicolons
        // inside a PL block stay in one statement.
        int contador_blocs = 0;
    	
    	while (index < textBuff.length() && textBuff.length() > 0) {
    		int indexFi;
    		charActual = textBuff.charAt(index);
    		
    		if (charActual == CHAR_LITERAL_A || charActual == CHAR_LITERAL_B) {
    			// A backslash escapes the next character, so \' does not close the literal.
    			// Literal contents are skipped, so ';' or "begin" inside quotes is ignored.
    			indexFi = getIndexFi(textBuff, charActual, index + 1, sgbd);
    			if (indexFi == -1)
    				throw new ParserException(ParserException.ERROR_LITERAL);
   				index = indexFi + 1;
    		}

    		else if (charActual == CHAR_MULTI_A && index + 1 < textBuff.length() && textBuff.charAt(index + 1) == CHAR_MULTI_B) {
    			// si es un hint no el treiem del text
    			indexFi = getIndexFiMulti(textBuff, index + 1, sgbd); // indexem el fi del comentari
    			if (indexFi == -1)
    				throw new ParserException(ParserException.ERROR_COMENTARIS_FI);
    			if (index + 2 < textBuff.length() && (textBuff.charAt(index + 2) == CHAR_SUMA || textBuff.charAt(index + 2) == CHAR_LT))
    			
    				// si comenca amb un + o un < no el treiem, vol dir que es un hint
    				index = indexFi + 1;
    			else {
	    			// no es un hint, el treiem
	    			textBuff.delete(index, indexFi + 1);
    			}
    		}
    		
    		// comentari de xml 
    		else if (isStrAtPos(textBuff, COMENTARI_XML_INICI, index, sgbd)) {
    			indexFi = getIndexStrFi(textBuff, COMENTARI_XML_FI, index, sgbd);
    			if (indexFi == -1)
    				throw new ParserException(ParserException.ERROR_COMENTARIS_FI);
    			
    			// no el treiem, el saltem
    			index = indexFi;
    		}
    		else if (charActual == CHAR_SIMPLE && index + 1 < textBuff.length() && textBuff.charAt(index + 1) == CHAR_SIMPLE) {
    			// comentari simple fins al final de la linia: el treiem, com els comentaris multilinia
    			indexFi = getIndexFi(textBuff, CHAR_SALT_LINEA, index + 1, sgbd);
    			if (indexFi == -1)
    				indexFi = textBuff.length(); // comentari al final del text
    			textBuff.delete(index, indexFi);
    		}
    		else if (charActual == CHAR_MULTI_B && index + 1 < textBuff.length() && textBuff.charAt(index + 1) == CHAR_MULTI_A)
    			throw new ParserException(ParserException.ERROR_COMENTARIS_INI);
    		
    		else if (((charActual == 'd' || charActual == 'D') && index + "declare".length()-1 < textBuff.length())
        			&& (textBuff.substring(index, index + "declare".length()).compareToIgnoreCase("declare") == 0)
        			&& esParaulaSencera(textBuff, index, "declare".length())) {
    				// Skips the whole DECLARE section up to the next "begin". Stepping back one
    				// character lets the following iterations reach the BEGIN branch, which then
    				// opens the block. Reaching the end without a "begin" is an error.
    				for (;index < textBuff.length(); index++) {
    					if (((textBuff.charAt(index) == 'b' || textBuff.charAt(index) == 'B') && 
    						(index + "begin".length()-1 < textBuff.length()) &&
        					(textBuff.substring(index, index + "begin".length()).compareToIgnoreCase("begin") == 0) &&
        					esParaulaSencera(textBuff, index, "begin".length()))) {
    						index--;
    						break;
    					}
    				}
    				if (index == textBuff.length())
    					throw new ParserException(ParserException.DECLARE_SENSE_BEGIN);
    		}
        	else if (((charActual == 'b' || charActual == 'B') && index + "begin".length()-1 < textBuff.length()) 
        			&& (textBuff.substring(index, index + "begin".length()).compareToIgnoreCase("begin") == 0)
        			&& esParaulaSencera(textBuff, index, "begin".length())) {
        		contador_blocs++;
        		// Compares the four characters after "begin ", when the text holds them, with "work".
        		// "BEGIN WORK" is a transaction statement, not a block, so it does not raise the depth.
        		if (index + "begin work".length() <= textBuff.length() && textBuff.substring(index + "begin".length()+1, index + "begin work".length()).compareToIgnoreCase("work") == 0)
        			contador_blocs--;
        		// Skips the five letters of "begin".
        		index = index + 5;
        	}
        	else if (charActual == CHAR_SEP_SQL) {
        		// Looks at up to 21 characters ending at ';', lowercased: a block ends when the word end
        		// comes before the ';' with only spaces and newlines between them. For example, "END ;"
        		// still counts as a block end, but "weekend;" does not.
        		sentencia = textBuff.substring(max2(index-20,0), index+1).toLowerCase();
        		if (sentencia.matches("(?s).*\\bend[ \n]*;")) {
        			// Si la sentencia acaba en end;
        			if (--contador_blocs < 0) {
       					throw new ParserException(ParserException.ERROR_END_SENSE_BEGIN);
        			} else if (contador_blocs == 0) {
		                 // end; que tanca el bloc exterior
		                 sentencia = textBuff.substring(0, index+1).trim();
			             // The block is emitted as one statement only when the accumulated text
			             // starts with begin or declare. Otherwise scanning continues and the text
			             // stays in the buffer.
			             if (sentencia.toLowerCase().startsWith("begin") || sentencia.toLowerCase().startsWith("declare")) {
	    	        		if (sentencia.length() > 0) {
	        	    			sentencies.add(sentencia);
	        	    		}
	    	        		// allibero el text des del principi fins a aquest end;
		                	textBuff.delete(0, index + 1);
		                	index = 0;
			             }
			             else {
			            	 index++;
			             }
        			} else
			             index++;
        		} else if (contador_blocs == 0) {
        			// Plain statement at depth 0: the text before ';' is emitted without the ';'.
        			// The buffer is cut through the ';' and scanning restarts at 0. Empty pieces,
        			// such as those from ";;", are dropped.
        			sentencia = textBuff.substring(0, index).trim();
		    		textBuff.delete(0, index + 1);
		    		index = 0;
		    		if (sentencia.length() > 0) {
		    			sentencies.add(sentencia);
		    		}
        		} else
			    	index++;
        	}
        	else {
		    	index++;
        	}
    	}
    	
    	// Text after the last ';' becomes a final statement. Here index equals the buffer length,
    	// so the whole remainder is taken.
    	if (textBuff.length() > 0) {
    		sentencia = textBuff.substring(0, index).trim();
    		if (sentencia.length() > 0) {
    			sentencies.add(sentencia);
    		}
    	}
    	
		String[] resultat = new String[sentencies.size()];
		sentencies.toArray(resultat);
		return resultat;
    }    
    
    /**
     * Single-word form of conteMots.
     */
    public static boolean conteMot(String text, String mot, String sgbd) 
    	throws ParserException
    {
    	String[] mots = { mot };
    	return conteMots(text, mots, sgbd);
    }
    
    
	/**
	 * Busca en un text, sense literals ni comentaris, una serie de paraules
	 * 
	 * @param text Text pare
	 * @param mots Llistat de paraules a cercar
	 * @param sgbd Codi sgbd
	 * @return True si troba alguna paraula
	 * @throws ParserException
	 */
    public static boolean conteMots(String text, String[] mots, String sgbd) 
    	throws ParserException
    {
    	// The text is lowercased first, and each word is lowercased and trimmed, so the search
    	// ignores case.
    	StringBuffer textBuff = new StringBuffer(text.toLowerCase());
    	char charActual;
    	int index = 0;
    	
    	while (index < textBuff.length() && textBuff.length() > 0) {
    		int indexFi;
    		charActual = textBuff.charAt(index);
    		
    		if (charActual == CHAR_LITERAL_A || charActual == CHAR_LITERAL_B) {
    			indexFi = getIndexFi(textBuff, charActual, index + 1, sgbd);
    			if (indexFi == -1)
    				throw new ParserException(ParserException.ERROR_LITERAL);
    			// treiem el literal
    			textBuff.delete(index, indexFi + 1);
    		}
    		else if (isStrAtPos(textBuff, COMENTARI_XML_INICI, index, sgbd)) {
    			indexFi = getIndexStrFi(textBuff, COMENTARI_XML_FI, index, sgbd);
    			if (indexFi == -1)
    				throw new ParserException(ParserException.ERROR_COMENTARIS_FI);
    			
    			textBuff.delete(index, indexFi);
    		}
    		else if (charActual == CHAR_SIMPLE && index + 1 < textBuff.length() && textBuff.charAt(index + 1) == CHAR_SIMPLE) {
    			indexFi = getIndexFi(textBuff, CHAR_SALT_LINEA, index + 1, sgbd);
    			if (indexFi == -1)
    				indexFi = textBuff.length(); // comentari al final del text
    			// treiem el comentari simple
    			textBuff.delete(index, indexFi);
    		}
    		else if (charActual == CHAR_MULTI_A && index + 1 < textBuff.length() && textBuff.charAt(index + 1) == CHAR_MULTI_B) {
    			indexFi = getIndexFiMulti(textBuff, index + 1, sgbd);
    			if (indexFi == -1)
    				throw new ParserException(ParserException.ERROR_COMENTARIS_FI);
    			// treiem el comentari multilinia
    			textBuff.delete(index, indexFi + 1);
    		}
    		else if (charActual == CHAR_MULTI_B && index + 1 < textBuff.length() && textBuff.charAt(index + 1) == CHAR_MULTI_A)
    			throw new ParserException(ParserException.ERROR_COMENTARIS_INI);
    		else 
    			index++;   			
    	}
    	
    	// comprovem si conte una paraula
    	for (int i = 0; i < mots.length; i++)
    		if (textBuff.indexOf(mots[i].trim().toLowerCase()) != -1)
    			return true;
    	
    	return false;
    }
    
    /**
     * Returns the index just after the end of strFi, or -1 if it is not found. A backslash skips
     * the character after it.
     */
    private static int getIndexStrFi(StringBuffer textBuff, String strFi, int index, String sgbd)
    {
    	int strFiSize = strFi.length();    			
		int textsize = textBuff.length() - strFiSize;
		for (; index <= textsize; index++) {
			if (isStrAtPos(textBuff, strFi, index, sgbd))
				return index + strFiSize;
			
			// si es escapament, ens saltem el caracter seguent
			if (textBuff.charAt(index) == CHAR_ESCAPAMENT)
				index++;
		}
		
		return -1;
    }
    
    /**
     * True only if every character of str matches from index on. Running past the end of the
     * buffer gives false.
     */
    private static boolean isStrAtPos(StringBuffer textBuff, String str, int index, String sgbd)
    {
    	int strSize = str.length();    			
		int textsize = textBuff.length();
		int desp = 0;
		while (index + desp < textsize && textBuff.charAt(index + desp) == str.charAt(desp)) {
			desp++;
			if (desp == strSize)
				return true;
		}
		return false;
    }
    
    /**
     * True if the word of the given length at index is not part of a longer identifier: no letter,
     * digit or '_' stands just before or just after it.
     */
    private static boolean esParaulaSencera(StringBuffer textBuff, int index, int llargada)
    {
    	String voltant = (index > 0 ? textBuff.substring(index - 1, index) : "")
    		+ (index + llargada < textBuff.length() ? textBuff.substring(index + llargada, index + llargada + 1) : "");
    	return voltant.matches("\\W*");
    }
    
    /**
     * Returns the index of the first unescaped charFi at or after index, or -1.
     */
    private static int getIndexFi(StringBuffer textBuff, char charFi, int index, String sgbd)
    {
		for (; index < textBuff.length(); index++) {

			// si es escapament, ens saltem el caracter seguent
			char charActual = textBuff.charAt(index);
			if (charActual == CHAR_ESCAPAMENT)
				index ++;
			
			else if (charActual == charFi)
				return index;
		}
		return -1;
    }
    
    private static int getIndexFiMulti(StringBuffer textBuff, int index, String sgbd)
    {
		for (; index < textBuff.length(); index++) {
			char charActual = textBuff.charAt(index);
			if (charActual == CHAR_ESCAPAMENT)
				index++;
			else if (charActual == CHAR_MULTI_B && index + 1 < textBuff.length() && textBuff.charAt(index + 1) == CHAR_MULTI_A)
				return index + 1;
		}
			
		return -1;
    }
    
	/**
	 * Elimina tots els espais en blanc i enters
	 * 
	 * @param str Cadena original
	 * @return Cadena sense espais en blanc ni enters
	 */
	public static String eliminarEspaisEnters(String str) {
		String res = new String();
		for (int i = 0; i < str.length(); i++) {
			if ((str.charAt(i) == ' ') || (str.charAt(i) == CHAR_SALT_LINEA)) {
			} else {
				res += str.charAt(i);
			}
		}
		return res;
	}

	private static int max2(int a, int b) {
		if (a>b)
			return a;
		return b;
	}
    
	/**
	 * Split pel separador entregat
	 * 
	 * @param text Text original
	 * @param separador Separador del text
	 * @return Array amb els elements separats
	 * @throws ParserException
	 */
	public static String[] split(String text, String separador) 
    	throws ParserException
    {
    	
    	StringBuffer textBuff = new StringBuffer(text);
    	ArrayList<String> sentencies = new ArrayList<String>();
    	String aux;    	
    	int index = textBuff.indexOf(separador);
    	
    	while (index != -1) {    		
    		aux = textBuff.substring(0, index);
    		if (aux.length() > 0)
    			sentencies.add(aux);
    		textBuff.delete(0, index + separador.length());
    		index = textBuff.indexOf(separador);
    	}
    	
    	if (textBuff.toString().length() > 0) {
    		sentencies.add(textBuff.toString());
    	}
    	
		String[] resultat = new String[sentencies.size()];
		sentencies.toArray(resultat);
		return resultat;
    }
    

	/**
	 * Elimina els hints (delimitats per /*&lt; i &gt;*&#47;) de l'entrada
	 * 
	 * @param entrada Entrada amb els hints
	 * @return Entrada sense hints
	 * @throws ParserException si les etiquetes del hint no son correctes
	 */
	public static String eliminarHints(String entrada)
		throws ParserException
	{
		String ent = entrada.trim();
		int ini = ent.indexOf(HINT_INICI);
		int fin = ent.indexOf(HINT_FIN);

		while (ini != -1 || fin != -1) {
			if (ini != -1 && fin == -1) {
				throw new ParserException(ParserException.ERROR_ETIQUETES_HINT);
			} else if (ini == -1 && fin != -1) {
				throw new ParserException(ParserException.ERROR_ETIQUETES_HINT);
			} else if (fin > ini) {
				ent = ent.substring(0, ini) + ent.substring(fin + HINT_FIN.length(), ent.length());
			} else {
				throw new ParserException(ParserException.ERROR_ETIQUETES_HINT);
			}
			
			ini = ent.indexOf(HINT_INICI);
			fin = ent.indexOf(HINT_FIN);
		}

		return ent.trim();
	}
	
	/**
	 * Removes spaces on either side of '=', one at a time. Stepping back lets a run of spaces
	 * collapse, so "a  =  b" becomes "a=b". This keeps each key=value pair as one token for
	 * splitting on spaces.
	 */
	private static String esborraEspaisAlVoltantIgual(String ent)
	{
		String res = ent;
		
		int i = 0;
		while (i < res.length()) {
			if (res.charAt(i) == ' ' && i+1 < res.length() && res.charAt(i+1) == '=') {
				res = res.substring(0, i) + res.substring(i+1, res.length());
				if (i > 0) {
					i--;
				}
			} else if (res.charAt(i) == '=' && i+1 < res.length() && res.charAt(i+1) == ' ') {
				res = res.substring(0, i+1) + res.substring(i+2, res.length());
			} else {
				i++;
			}
				
		}
		
		return res;
	}
	
	/**
	 * Each space-separated token is loaded as one properties line, such as "x=5". A repeated key
	 * keeps the last value. Keys and values are lowercased.
	 */
	public static Properties parsejarPropertiesSolucio(String[] entrada) throws ParserException {
		Properties props = new Properties();
		
		for (int i = 0 ; i < entrada.length; i++) {
			try {
				String[] tmp = esborraEspaisAlVoltantIgual(entrada[i]).toLowerCase().split(" ");
				for (int j = 0; j < tmp.length; j++) {
					ByteArrayInputStream bis = new ByteArrayInputStream(tmp[j].toLowerCase().getBytes());
					props.load(bis);
					bis.close();
				}				
			} catch (Exception e) {
				System.out.println("Excepcio:" + e.getMessage());
				throw new ParserException(ParserException.ERROR_PARSEJANT_SOLUCIO_ALUMNE);
			}
		}
		
		// Input that produces no pairs at all, for example an empty array, is rejected as an empty
		// solution.
		if (props.size() == 0) {
			throw new ParserException(ParserException.ERROR_SOLUCIO_BUIDA);
		}
		
		return props;
	}	

	private static String netejaStr(String ent) 
	{
		// Collapses runs of spaces to one space and trims the ends.
		return ent.replaceAll(" +"," ").trim();
	}
	
}
