/*
 * Encodes a text suggestion as two strings, an int and two booleans, and rebuilds it through its
 * five-argument constructor. The read order must therefore match both the write order and the
 * constructor's parameter order.
 */
package ch.abacus.ulc.shared.serialization;

import ch.abacus.ulc.shared.suggestion.TextSuggestion;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;

public class TextSuggestionCoder implements IStreamCoder<TextSuggestion> {

    @Override
    public String getPeerClassName() {
        return TextSuggestion.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, TextSuggestion data) throws IOException {
		out.writeUTF(data.getCode());
		out.writeInt(data.getMatchLength());
		out.writeBoolean(data.isIgnoreCase());
		out.writeUTF(data.getText());
		out.writeBoolean(data.isRewriteByServer());
	}

    @Override
    public TextSuggestion readObject(IObjectInputStream in) throws IOException {
        // The values are read in the exact order they were written: code, match length,
        // ignore-case flag, text, then the rewrite-by-server flag.
        String code = in.readUTF();
        int matchLen = in.readInt();
		boolean ignoreCase = in.readBoolean();
		String text = in.readUTF();
		boolean rewriteByServer = in.readBoolean();
		return new TextSuggestion(code, matchLen, ignoreCase, text, rewriteByServer);
	}
}
