/*
 * Serializes and parses java.util.Date values, and the java.sql.Date and Timestamp subtypes, as
 * JSON strings for Gson. Each constructor builds an ordered list of DateFormat instances. write
 * formats with the first one, while read tries every format in order, then ISO 8601, and finally
 * converts the parsed Date to the configured subtype. Every use of the shared formats is
 * synchronized on the list because DateFormat instances are not thread-safe.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.JavaVersion;
import com.google.gson.internal.PreJava9DateFormatProvider;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class DefaultDateTypeAdapter extends TypeAdapter<Date> {
    /**
     * The constructor checks this against three allowed classes, and read relies on that check to
     * pick its conversion.
     */
    public final Class<? extends Date> dateType;
    /**
     * Order matters: index 0, which is always a US-locale format, is the output format and the
     * first parser tried.
     */
    public final List<DateFormat> formats = new ArrayList();

    public DefaultDateTypeAdapter(Class<? extends Date> dateType, String datePattern) {
        this.dateType = validateDateType(dateType);
        this.formats.add(new SimpleDateFormat(datePattern, Locale.US));
        // On a non-US default locale a second, locale-specific parser is appended; under US the
        // list holds just one entry.
        if (!Locale.getDefault().equals(Locale.US)) {
            this.formats.add(new SimpleDateFormat(datePattern));
        }
    }

    public DefaultDateTypeAdapter(Class<? extends Date> dateType, int dateStyle, int timeStyle) {
        this.dateType = validateDateType(dateType);
        this.formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US));
        if (!Locale.getDefault().equals(Locale.US)) {
            this.formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle));
        }
        // On Java 9 and later, an extra US format from PreJava9DateFormatProvider is appended and
        // tried last among the configured formats.
        if (JavaVersion.isJava9OrLater()) {
            this.formats.add(PreJava9DateFormatProvider.getUSDateTimeFormat(dateStyle, timeStyle));
        }
    }

    public static Class<? extends Date> validateDateType(Class<? extends Date> dateType) {
        if (dateType == Date.class || dateType == java.sql.Date.class || dateType == Timestamp.class) {
            return dateType;
        }
        // Any other subclass of Date is rejected here, so a bad type fails at construction rather
        // than on first read.
        throw new IllegalArgumentException("Date type must be one of " + Date.class + ", " + Timestamp.class + ", or " + java.sql.Date.class + " but was " + dateType);
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Text that no format can parse surfaces as a JsonSyntaxException thrown from
        // deserializeToDate.
        Date date = deserializeToDate(in.nextString());
        if (this.dateType == Date.class) {
            return date;
        }
        if (this.dateType == Timestamp.class) {
            return new Timestamp(date.getTime());
        }
        if (this.dateType == java.sql.Date.class) {
            return new java.sql.Date(date.getTime());
        }
        // This line cannot be reached while the constructor's type validation holds.
        throw new AssertionError();
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        synchronized (this.formats) {
            // Output always uses the US-locale format, so the written text does not depend on the
            // device locale.
            out.value(this.formats.get(0).format(value));
        }
    }

    public final Date deserializeToDate(String s) {
        synchronized (this.formats) {
            // A ParseException from one format is swallowed so the next format gets a chance; the
            // first format that succeeds wins.
            for (DateFormat dateFormat : this.formats) {
                try {
                    Date parse = dateFormat.parse(s);
                    return parse;
                } catch (ParseException e) {
                }
            }
            // This fallback runs only after every configured format has failed, so an ISO 8601
            // string still parses even when no configured pattern matches it.
            try {
                return ISO8601Utils.parse(s, new ParsePosition(0));
            } catch (ParseException e2) {
                // The ISO failure is wrapped, with the input text kept as the exception message.
                throw new JsonSyntaxException(s, e2);
            }
        }
    }

    @Override
    public String toString() {
        // The adapter is named by its pattern when the first format is a SimpleDateFormat, and
        // otherwise by that format's class name.
        DateFormat defaultFormat = this.formats.get(0);
        if (defaultFormat instanceof SimpleDateFormat) {
            return "DefaultDateTypeAdapter(" + ((SimpleDateFormat) defaultFormat).toPattern() + ")";
        }
        return "DefaultDateTypeAdapter(" + defaultFormat.getClass().getSimpleName() + ")";
    }
}
