/*
 * Provides the libx:hash XPath function for Saxon. The descriptor methods declare one to three
 * arguments and a single string result, and makeCallExpression returns the call object that does
 * the work. Each call reads the algorithm and encoding from the optional arguments, digests the
 * string value of the first argument's head item, and encodes the digest as hex, as base64 or as
 * digits in a numeric radix. No state is kept between calls.
 */
package edu.byu.hbll.xslt.plugins;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.bind.DatatypeConverter;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * A hashing plugin for Saxon XSLT. Functions take a string value and calculate a hash based on the
 * input. Without the algorithm and encoding arguments an MD5 hash in lowercase hex is returned.
 */
public class HashFunction extends ExtensionFunctionDefinition {

    public static final String FUNCTION_NAME = "hash";

    private static final String HEX_ENCODING = "hex";

    private static final String BASE64_ENCODING = "base64";

    private static final String DEFAULT_ALGORITHM = "MD5";
    private static final String DEFAULT_ENCODING = HEX_ENCODING;

    public HashFunction() {
    }

    @Override
    public SequenceType[] getArgumentTypes() {
        // The subject accepts any sequence because only its head item is hashed; the algorithm and
        // encoding are optional strings, so passing an empty sequence for either falls back to the
        // default.
        return new SequenceType[] {SequenceType.ANY_SEQUENCE, SequenceType.OPTIONAL_STRING,
                SequenceType.OPTIONAL_STRING,};
    }

    @Override
    public int getMinimumNumberOfArguments() {
        return 1;
    }

    @Override
    public int getMaximumNumberOfArguments() {
        return 3;
    }

    @Override
    public StructuredQName getFunctionQName() {
        return new StructuredQName(Functions.PREFIX, Functions.NAMESPACE, FUNCTION_NAME);
    }

    @Override
    public SequenceType getResultType(SequenceType[] argumentTypes) {
        return SequenceType.SINGLE_STRING;
    }

    @Override
    public ExtensionFunctionCall makeCallExpression() {
        return new ExtensionFunctionCall() {
            public Sequence call(XPathContext context, Sequence[] params) throws XPathException {
                String algorithm = DEFAULT_ALGORITHM;
                String encoding = DEFAULT_ENCODING;

                // The length check covers calls made with fewer than three arguments, and the cast
                // holds because the argument is declared as OPTIONAL_STRING.
                if (params.length >= 2 && params[1].head() != null) {
                    algorithm = ((StringValue) params[1].head()).getStringValue();
                }

                if (params.length >= 3 && params[2].head() != null) {
                    // Lowercasing lets "HEX" or "Base64" match the switch cases below.
                    encoding = ((StringValue) params[2].head()).getStringValue().toLowerCase();
                }

                MessageDigest md;
                try {
                    md = MessageDigest.getInstance(algorithm);
                } catch (NoSuchAlgorithmException e) {
                    // An unknown algorithm name surfaces as an XPath error rather than falling
                    // back to a default hash.
                    throw new XPathException(e);
                }

                Item subjectItem = params[0].head();
                // An empty subject sequence is hashed as the empty string, and a sequence of
                // several items is hashed by its first item alone.
                String subject = subjectItem == null ? "" : subjectItem.getStringValue();
                byte[] hash = md.digest(subject.getBytes());

                String encodedHash = "";
                switch (encoding) {
                    case HEX_ENCODING:
                        encodedHash = DatatypeConverter.printHexBinary(hash).toLowerCase();
                        break;
                    case BASE64_ENCODING:
                        encodedHash = DatatypeConverter.printBase64Binary(hash);
                        break;
                    default:
                        /*
                         * any other encoding is taken as a numeric radix; the number of digits
                         * needed to show all bits of the hash in that radix is computed so the
                         * result can be left-padded with zeros
                         */
                        int radix = Integer.parseInt(encoding);
                        // The bit count divided by log2(radix) gives the digit count: an MD5
                        // digest has 128 bits, so radix 16 needs 128 / 4 = 32 digits and radix 10
                        // needs 128 / 3.32 ≈ 38.5, which rounds up to 39.
                        double trueLength = (hash.length * 8) / (Math.log(radix) / Math.log(2));
                        int displayLength = (int) Math.ceil(trueLength);

                        /*
                         * prepend a zero byte so the hash is never read as a negative number
                         */
                        byte[] positiveHash = new byte[hash.length + 1];
                        System.arraycopy(hash, 0, positiveHash, 1, hash.length);
                        encodedHash = new BigInteger(positiveHash).toString(radix).toLowerCase();
                        // Leading zero bytes of the digest disappear in the BigInteger form, so
                        // the padding keeps every hash of one algorithm and radix the same length.
                        if (encodedHash.length() < displayLength) {
                            StringBuilder builder = new StringBuilder();
                            for (int i = encodedHash.length(); i < displayLength; i++) {
                                builder.append(0);
                            }
                            encodedHash = builder.append(encodedHash).toString();
                        }
                }

                return new StringValue(encodedHash);
            }
        };
    }

}
