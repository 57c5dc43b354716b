package app.ui;

import java.awt.Color;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * This class encapsulates a document and allows for syntax to easily be applied
 * to the textual components using it. In order to use the document, the
 * textual component must support multiple character styles, and the document
 * must be set in the component. For example:
 * <pre>
 * SyntaxHighlightDocument doc = new SyntaxHighlightDocument();
 * doc.setKeywords(new Vector(Arrays.asList(new String[] {
 * "abstract","boolean","break","byte","case","cast","catch","char","class",
 * "continue","default","do","double","else","final","finally","float","for",
 * "goto","if","implements","import","int","interface","long","native","new",
 * "null","package","private","protected","public","return","short","static",
 * "super","switch","synchronized","this","throw","throws","transient","try",
 * "var","void","volatile","while"
 * })));
 * JTextPane tp = new JTextPane();
 * tp.setDocument(doc);
 * This will add syntax highlighting to all java keywords...
 * </pre>
 */
public class SyntaxHighlightDocument extends DefaultStyledDocument
	{
	/**
	 * This is the last word typed into the field...
	 */
	private String lastWord = "";

	/**
	 * The style to apply to keywords...
	 */
	private SimpleAttributeSet keywordStyle = new SimpleAttributeSet();

	/**
	 * The style to apply to string literals...
	 */
	private SimpleAttributeSet stringStyle = new SimpleAttributeSet();

	/**
	 * The normal style to apply...
	 */
	private SimpleAttributeSet plainStyle = new SimpleAttributeSet();

	/**
	 * The style to apply to words...
	 */
	private SimpleAttributeSet wordStyle = new SimpleAttributeSet();

	/**
	 * The style to apply to comments...
	 */
	private SimpleAttributeSet commentStyle = new SimpleAttributeSet();

	/**
	 * This is the offset in the document where the caret resides...
	 * This is updated prior to the beginning of a type event...
	 */
	private int caretOffset = 0;

	/**
	 * This is the list of keywords that will be highlighted as words...
	 */
	private Vector keywords = new Vector();

	/**
	 * Indicates that typing is occuring within a string currently...
	 */
	public static int STRING_STATE = 10;

	/**
	 * Indicates that typing is occuring within code...
	 */
	public static int CODE_STATE = 11;

	/**
	 * Indicates that typing is occurring within a word...
	 */
	public static int WORD_STATE = 12;

	/**
	 * Indicates that typing is occurring within a block comment...
	 */
	public static int BLOCK_COMMENT_STATE = 13;

	/**
	 * Indicates that typing is occurring within a comment...
	 */
	public static int LINE_COMMENT_STATE = 14;

	/**
	 * The state of the cursor, within code, between quotes, or between comments,
	 * and so on...  Set to CODE_STATE to start by default...
	 */
	private int state = CODE_STATE;

	/**
	 * This will create a new syntax highlight document for java...
	 */
	public SyntaxHighlightDocument()
		{
		// Disable the bold attribute...
		StyleConstants.setBold(keywordStyle,false);

		// Set the colors...
		StyleConstants.setForeground(keywordStyle,Color.blue);
		// Keywords are blue, string literals red, digit runs magenta and comments italic dark
		// green; plainStyle carries no attributes.
		StyleConstants.setForeground(stringStyle,Color.red);
		StyleConstants.setForeground(wordStyle,Color.magenta);
		StyleConstants.setForeground(commentStyle,new Color(0x00,0x80,0x00)); // Dk. Green...
		StyleConstants.setItalic(commentStyle,true);
		}

	/**
	 * This will highlight the specified keyword at the given offset
	 * and remove it from the offset first...
	 */
	private void highlightKeyword(String key,int offset)
		{
		try
			{
			// Removing and re-inserting the same characters changes only their style. The restyled
			// range ends at offset, because offset is the separator just typed.
			remove(offset-key.length(),key.length());
			// This calls super.insertString, not this one, so restyled text is not scanned again;
			// calling the override here would run the per-character handling on it again.
			super.insertString(offset-key.length(),key,keywordStyle);
			}
		catch (Exception exc)
			{
			// A failed restyle is printed and ignored, and the text keeps its plain style.
			exc.printStackTrace();
			}
		}

	/**
	 * This will highlight the specified string literal at the given offset
	 * and remove it from the offset first...
	 */
	private void highlightString(String key,int offset)
		{
		try
			{
			remove(offset,key.length());
			// The restyled range starts at offset and runs for the length of key.
			super.insertString(offset,key,stringStyle);
			}
		catch (Exception exc)
			{
			exc.printStackTrace();
			}
		}

	/**
	 * This will highlight the specified word at the given offset
	 * and remove it from the offset first...
	 */
	private void highlightWord(String word,int offset)
		{
		try
			{
			remove(offset,word.length());
			super.insertString(offset,word,wordStyle);
			}
		catch (Exception exc)
			{
			exc.printStackTrace();
			}
		}

	/**
	 * This will highlight the specified comment at the given offset
	 * and remove it from the offset first...
	 */
	private void highlightComment(String comment,int offset)
		{
		try
			{
			remove(offset,comment.length());
			super.insertString(offset,comment,commentStyle);
			}
		catch (Exception exc)
			{
			exc.printStackTrace();
			}
		}

	/**
	 * This will update the state of the document relative to code, or between
	 * quotes, relative to the caret position.  This is intended to be invoked
	 * when a quote is inserted into the document, causing the text to be within
	 * a string literal or be coded text...
	 */
	private void updateQuoteState()
		{
		// A quote inside a comment never opens a string.
		if (state == BLOCK_COMMENT_STATE || state == LINE_COMMENT_STATE) return;
		int caret = caretOffset;

		// Get the current element...
		Element ep = getParagraphElement(caret);
		String text = "";
		// The paragraph element is the caret's line. If getText fails, text stays empty and the
		// len check below returns.
		try { text = getText(ep.getStartOffset(),ep.getEndOffset()-ep.getStartOffset()); }
		catch (Exception exc) { System.out.println("no text"); }

		// Check the length...
		int len = text.length();
		if (len==0) return;

		// Check for a greater offset to normalize against...
		int gtvalue = 0;
		int startShift = 0;
		if (ep.getStartOffset()>0) startShift = ep.getStartOffset();
		// Converts the caret to an index within its line: a line starting at 40 with caretOffset
		// 45 gives 5.
		caret -= startShift;

		// Check for the end of the text or beyond the text...
		if (caret<0 || caret>len-1) return;

		// Seek backwards, looking for quote chars...
		int numQuotes = 0;
		// An odd count of '"' chars found while scanning back from the caret puts the caret inside
		// a literal.
		for (int x=caret;x>=0;x--)
			{
			char c = text.charAt(x);
			// Increment number of quotes...
			if (c=='"' && (x==0 || text.charAt(x-1)!='\\')) numQuotes ++;
			}

		// Set the state...
		state = ((numQuotes%2)==0) ? CODE_STATE : STRING_STATE;
		}

	/**
	 * This will check to see if there was a keyword entered at the time the caret was
	 * pushed.  This is invoked when a separator char is entered into the document,
	 * causing the text to be broken into word chunks...
	 */
	private void checkKeywordBeforeCaret()
		{
		// Only do for code state...
		if (state != CODE_STATE) return;
		int caret = caretOffset;

		// Get the current element...
		Element ep = getParagraphElement(caret);
		String text = "";
		try { text = getText(ep.getStartOffset(),ep.getEndOffset()-ep.getStartOffset()); }
		catch (Exception exc) { System.out.println("no text"); }

		// Check the length...
		int len = text.length();
		if (len==0) return;

		// Check for a greater offset to normalize against...
		int gtvalue = 0;
		int startShift = 0;
		if (ep.getStartOffset()>0) startShift = ep.getStartOffset();
		caret -= startShift;

		// Check for the end of the text or beyond the text...
		if (caret<0 || caret>len-1) return;

		// Seek backwards, looking for the start of the word...
		int x = caret;
		char c;
		do
			{
			// Returns with nothing highlighted when the caret is at the start of the line.
			if (x<=0) return;
			x--;
			c = text.charAt(x);
			// Check stop chars...
			}
		// The word ends at a space, a parenthesis, a brace or the start of the line.
		while (!(c==' ' | x==0 | c=='(' | c==')' |
			c=='{' | c=='}'));
		if (x!=0) x+=1;
		// Steps past the stop char, except at line start. The word excludes the separator at the
		// caret: typing "return " gives "return".
		lastWord = text.substring(x,caret);
		// Lookup is trimmed and lowercased, so keywords must be stored in lowercase to match.
		String key = lastWord.trim().toLowerCase();
		if (keywords.contains(key)) highlightKeyword(lastWord,caretOffset);
		}

	/**
	 * This will update the state of the document relative to code, or between
	 * digits, indicating that it's a word...  This is intended to be invoked
	 * when the caret is shifted positions due to a number character being
	 * entered into the buffer...
	 */
	private void updateWordState()
		{
		if (state == BLOCK_COMMENT_STATE || state == LINE_COMMENT_STATE) return;
		int caret = caretOffset;

		// Get the current element...
		Element ep = getParagraphElement(caret);
		String text = "";
		try { text = getText(ep.getStartOffset(),ep.getEndOffset()-ep.getStartOffset()); }
		catch (Exception exc) { System.out.println("no text"); }

		// Check the length...
		int len = text.length();
		if (len==0) return;

		// Check for a greater offset to normalize against...
		int gtvalue = 0;
		int startShift = 0;
		if (ep.getStartOffset()>0) startShift = ep.getStartOffset();
		caret -= startShift;

		// Set state to code state...
		state = CODE_STATE;

		// Check for the end of the text or beyond the text...
		if (caret<0 || caret>len-1) return;

		// Seek backwards, looking for a stop char or a non-numeric char...
		for (int x=caret;x>0;x--)
			{
			// Digits and the chars . + - / * % = are skipped. Reaching a stop char makes the run a
			// word, so "a 12" is magenta. Any other char, or reaching index 1, leaves code state,
			// so "x12" stays plain.
			char c = text.charAt(x);
			if (c==' '  | x==0 | c=='(' | c==')' |
				c=='{' | c=='}'
			) { if (x!=0) x+=1;
				state = WORD_STATE;
				break; }
			else if ((c>='0' & c<='9') | c=='.' | c=='+' | c=='-' | c=='/' |
				 c=='*' | c=='%' | c=='=') continue;
			else
				{
				state = CODE_STATE;
				break;
				}
			}
		}

	/**
	 * This will update the state of the document relative to code, or within
	 * comment, relative to the caret position.  This is intended to be invoked
	 * when a slash or an asterisk is entered into the document...
	 */
	private void updateCommentState()
		{
		int caret = caretOffset;

		// Get the current element...
		Element ep = getParagraphElement(caret);
		String text = "";
		try { text = getText(ep.getStartOffset(),ep.getEndOffset()-ep.getStartOffset()); }
		catch (Exception exc) { System.out.println("no text"); }

		// Check the length...
		int len = text.length();
		if (len==0) return;

		// Check for a greater offset to normalize against...
		int gtvalue = 0;
		int startShift = 0;
		if (ep.getStartOffset()>0) startShift = ep.getStartOffset();
		caret -= startShift;

		// Check for the end of the text or beyond the text...
		if (caret<1 || caret>len-1) return;

		// Check the char before the caret and the char at the caret...
		for (int x=caret;x>0;x--)
			{
			char last = text.charAt(x-1);
			char curr = text.charAt(x);
			if (last=='/' && curr=='*')
				{
				state = BLOCK_COMMENT_STATE;
				// caretOffset-1 is the document offset of the first char of the two-char marker.
				highlightComment("/*",caretOffset-1);
				}
			else if (last=='/' && curr=='/')
				{
				state = LINE_COMMENT_STATE;
				highlightComment("//",caretOffset-1);
				}
			else if (last=='*' && curr=='/')
				{
				state = CODE_STATE;
				highlightComment("*/",caretOffset-1);
				}
			else if (state == LINE_COMMENT_STATE && curr=='\n')
				{
				state = CODE_STATE;
				}
			// The loop runs only once, so only the two chars ending at the caret are checked.
			break;
			}
		}

	/**
	 * This will manage the character typed into the field...
	 */
	private void handleTyped(String str)
		{
		// Get the value...
		char c = str.charAt(0);

		// Reset to code state unless within a comment, which lasts only while its marker stands
		// before the caret: on the caret's line for //, with no closing */ after it for /*...
		String before = "";
		if (state == BLOCK_COMMENT_STATE || state == LINE_COMMENT_STATE)
			try { before = getText(0,caretOffset); }
			catch (BadLocationException exc) { System.out.println("no text"); }
		if (state == LINE_COMMENT_STATE && before.indexOf("//",before.lastIndexOf('\n')+1) < 0) state = CODE_STATE;
		if (state == BLOCK_COMMENT_STATE && before.lastIndexOf("/*") <= before.lastIndexOf("*/")) state = CODE_STATE;
		if (state != BLOCK_COMMENT_STATE && state != LINE_COMMENT_STATE) state = CODE_STATE;

		// Depending on the char, do something...
		switch (c)
			{
			// Separators end a word, so the text before them is checked against the keywords.
			case ' ':
			case '\n':
			case '(':
			case ')':
			case '{':
			case '}':
			case ';':
			case '.':
				checkKeywordBeforeCaret();
				// A newline closes a line comment. Block comments stay open across lines.
				if (state==STRING_STATE && c=='\n') state = CODE_STATE;
				else if (state==LINE_COMMENT_STATE && c=='\n') state = CODE_STATE;
				break;

			case '/':
			case '*':
				if (state == CODE_STATE) updateQuoteState();
				if (state != STRING_STATE) updateCommentState();
				break;

			// The quote itself is colored before the state is updated, so opening and closing
			// quotes both get the string style.
			case '"':
				highlightString(str,caretOffset);
				updateQuoteState();
				break;

			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				if (state == CODE_STATE) updateQuoteState();
				if (state != STRING_STATE) updateWordState();
			}

		// Check for string state...
		if (state == CODE_STATE) updateQuoteState();

		// If typing in string literal, stick char on right...
		if (state == STRING_STATE) highlightString(str,caretOffset);
		else if (state == WORD_STATE) highlightWord(str,caretOffset);
		else if (state == BLOCK_COMMENT_STATE || state == LINE_COMMENT_STATE) highlightComment(str,caretOffset);
		}

	/**
	 * This handles character typed into the field...  These can be delegated to handleTyped...
	 */
	private void handleChar(char c)
		{
		// handleTyped reads only the first char, so a one-char string is enough.
		char[] buffer = new char[1];
		buffer[0] = c;
		handleTyped(new String(buffer));
		}

	/**
	 * Inserts a string of content.  This will detect the keywords and highlight them...
	 *
	 * @param offset the starting offset >= 0
	 * @param str the string to insert
	 * @param a the attributes for the inserted content
	 *
	 * @exception BadLocationException  the given insert position is not a valid
	 *   position within the document
	 */
	public void insertString(int offset,String str,AttributeSet a) throws BadLocationException
		{
		// Insert the string of text...
		super.insertString(offset,str,plainStyle);

		// Check for the typing...
		int end = offset + str.length();
		for (int x=offset;x<end;x++)
			{
			// Set the first caret position...
			caretOffset = x;
			// The whole string is already in the document in plainStyle, so each character is
			// handled with caretOffset at its own document offset and can read the text around it.
			// Index x-offset maps back into str.
			handleChar(str.charAt(x-offset));
			}

		// Reset the caret offset...
		caretOffset = offset;
		}

	/**
	 * @return the keywords that are being used for highlighting...
	 */
	public Vector getKeywords() { return keywords; }

	/**
	 * Sets the keywords to highlight within the document.
	 *
	 * @param keywords the vector of keywords...
	 */
	public void setKeywords(Vector keywords)
		{
		// Set the list...
		if (keywords != null) this.keywords = keywords;
		}
	}
