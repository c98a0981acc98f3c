/*
 * Shows the accounts of the given contracts in a single-choice list and pre-checks the one whose
 * id matches the passed selection. On a tap it returns RESULT_OK with that account's id under
 * EXTRA_SELECTED_ACCOUNT_ID, then finishes. Callers build the launch intent with
 * getStartingIntent, which copies the contracts into an ArrayList so that the serializable extra
 * can be cast back in onCreate. Leaving through the home button finishes without setting a result.
 */
package prilatia.net.optixapp.products.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.ListView
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.products.model.Contract

/** Picks the account a purchase is charged to; returns RESULT_OK with its id. */
class ProductBuyAccountSelectionActivity : GenericActivity() {

    companion object {
        const val EXTRA_SELECTED_ACCOUNT_ID = "selected_account_id"
        private const val EXTRA_CONTRACTS = "contracts"

        /**
         * The contracts travel as a Serializable ArrayList, which works because Contract and
         * Contract.Account implement Serializable.
         */
        fun getStartingIntent(context: Context, contracts: List<Contract>, selectedAccountId: String): Intent =
            Intent(context, ProductBuyAccountSelectionActivity::class.java)
                .putExtra(EXTRA_CONTRACTS, ArrayList(contracts))
                .putExtra(EXTRA_SELECTED_ACCOUNT_ID, selectedAccountId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        setupDefaultToolbar(getString(R.string.Products_account))

        @Suppress("UNCHECKED_CAST")
        val contracts = intent.getSerializableExtra(EXTRA_CONTRACTS) as ArrayList<Contract>
        val listView = findViewById<ListView>(R.id.listView)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice,
            contracts.map { it.account.name ?: it.account.accountId })
        val selectedId = intent.getStringExtra(EXTRA_SELECTED_ACCOUNT_ID)
        val selectedPosition = contracts.indexOfFirst { it.account.accountId == selectedId }
        // indexOfFirst gives -1 when no account matches the passed id, and then nothing is
        // pre-checked.
        if (selectedPosition >= 0) listView.setItemChecked(selectedPosition, true)
        listView.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra(EXTRA_SELECTED_ACCOUNT_ID, contracts[position].account.accountId))
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
