/*
 * Converts org.json objects into Transaction entities, one object at a time or a whole array in
 * element order. Each field is copied only when its key is present and not JSON null. The
 * "created_at" string is turned into a date by DateHelper before it is stored, while the amount is
 * read as a double.
 */
package net.dortato.zainmalonga.hrm.model.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.helpers.DateHelper;
import net.dortato.zainmalonga.hrm.model.contracts.JsonParserContract;
import net.dortato.zainmalonga.hrm.model.entities.Transaction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionJsonParser  implements JsonParserContract<Transaction> {

    public List<Transaction> parseJsonArray(JSONArray jArray) throws JSONException {
        List<Transaction> transactions = new ArrayList<>();

        for (int i=0;i<jArray.length();i++) {

            // Every array element must be a JSON object; anything else fails the cast with
            // ClassCastException and no list is returned.
            JSONObject jObject = (JSONObject) jArray.get(i);
            Transaction transaction = parseJsonObject(jObject);

            transactions.add(transaction);
        }

        return transactions;
    }

    public Transaction parseJsonObject(JSONObject jObject) throws JSONException {
        Transaction transaction = new Transaction();

        if (!jObject.isNull("code")) {
            transaction.setCode(jObject.getString("code"));
        }

        if (!jObject.isNull("created_at")) {
            // The raw string goes to DateHelper.parseDateFromDBDateTimeStringFormat, and whatever
            // that method returns becomes the transaction's date.
            transaction.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(jObject.getString("created_at")));
        }

        if (!jObject.isNull("title")) {
            transaction.setTitle(jObject.getString("title"));
        }

        if (!jObject.isNull("type")) {
            transaction.setType(jObject.getString("type"));
        }

        if (!jObject.isNull("order_code")) {
          transaction.setOrderCode(jObject.getString("order_code"));
        }

        if (!jObject.isNull("amount")) {
            // getDouble keeps fractional amounts, and a non-numeric value throws JSONException.
            transaction.setAmount(jObject.getDouble("amount"));
        }

        return transaction;
    }
}
