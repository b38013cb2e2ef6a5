/*
 * A plain text document that accepts an insert or delete only if the given Format can parse the
 * text it would produce; a rejected edit beeps, prints that text to standard error and leaves the
 * document unchanged.
 */
import java.awt.Toolkit;
import java.text.Format;
import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FormattedDocument extends PlainDocument
{
	private Format format;

	public FormattedDocument(Format format)
	{
		super();

		this.format = format;
	}

	public Format getFormat()
	{
		return format;
	}

	public void insertString(int offset, String str, AttributeSet a)
		throws BadLocationException
	{
		// Builds the text as it would be after the insert and parses it before changing anything,
		// e.g. with a number format, inserting x at offset 0 of 12 tests x12, which fails.
		String text = getText(0, getLength());
		String before = text.substring(0, offset);
		String after = text.substring(offset, text.length());
		String result = before + str + after;

		try
		{
			format.parseObject(result);
			super.insertString(offset, str, a);
		}
		catch(ParseException e)
		{
			Toolkit.getDefaultToolkit().beep();
			System.err.println("insertString: could not parse: " + result);
		}
	}

	public void remove(int offset, int length)
		throws BadLocationException
	{
		String text = getText(0, getLength());
		String before = text.substring(0, offset);
		String after = text.substring(length + offset, text.length());
		String result = before + after;

		try
		{
			// An empty result is allowed without parsing so the whole text can be deleted.
			if(result.length() != 0) format.parseObject(result);
			super.remove(offset, length);
		}
		catch(ParseException e)
		{
			Toolkit.getDefaultToolkit().beep();
			System.err.println("remove: could not parse: " + result);
		}
	}
}
