/*
 * Dispatches integer message codes sent to First's handler onto work on the activity's thread. The
 * codes cover ad loading (55, 65, 66), the review dialog (88), board filling and shuffling (12,
 * 11), error-log upload (888), the end-of-move group scan (5) and layout sizing (7). Codes 12 and
 * 11 chain: 12 with shuffleMode 1 posts 11 after 100 ms. All branches share one try block, so an
 * exception from any of them is saved in the "log" setting, tagged with its code.
 */
package ru.teldezo.bubbles;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

class MessageHandler extends Handler{

    final First activity;

    MessageHandler(First first) {
        activity = first;
    }

    @Override
    public void handleMessage(Message msg) {
        String er = "";
        try {
            // er tags the entry with the code being handled, for example "66_0".
            er = msg.what + "_0";
            if (msg.what == 55) {
                ((AdView)activity.findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
            }
            // Alternates between two paths. The first request calls addRow(1500); the next shows a
            // loaded interstitial, or adds the row if none is loaded. AdCloseListener adds the row
            // once the interstitial closes.
            if (msg.what == 66) {
                if (MainActivity.adToggle == 0) {
                    activity.addRow(1500);
                    MainActivity.adToggle = 1;
                } else {
                    MainActivity.adToggle = 0;
                    if (activity.interstitialAd.isLoaded()) {
                        activity.interstitialAd.show();
                    } else {
                        activity.addRow(1500);
                    }
                }
            }
            if (msg.what == 65) {
                activity.loadAd();
            }

            if (msg.what == 88) {
                if (!activity.isFinishing()) {
                    activity.showReviewDialog();
                }
            }
            // Fills empty cells. In shuffle mode 1 the board is reshuffled 100 ms later through
            // message 11; otherwise tapping is re-enabled and the next step is scheduled.
            if (msg.what == 12) {
                activity.fillEmptyCells();
                if (activity.shuffleMode == 1) {
                    activity.handler.sendEmptyMessageDelayed(11, 100);
                } else {
                    activity.canTap = true;
                    activity.scheduleNextStep(0);
                    activity.busy = true;
                }
            }
            // Marks the shuffle as phase 2 before applying gravity and animating every bubble.
            if (msg.what == 11) {
                activity.shuffleMode = 2;
                activity.applyGravity();
                activity.scheduleNextStep(0);
                activity.animateAllBubbles();
            }
            // Starts a new LogTask only when stored logs are non-empty. A running task is not
            // cancelled, only replaced in logTask, so two uploads can overlap.
            if (msg.what == 888) {
                if (!activity.prefStore.readLogs().trim().equals("")) {
                    if (activity.logTask != null) {
                        if (activity.logTask.getStatus().toString().equals("RUNNING")) {
                            activity.logTask = null;
                            activity.logTask = new LogTask(activity);
                            activity.logTask.execute();
                        } else {
                            activity.logTask = new LogTask(activity);
                            activity.logTask.execute();
                        }
                    } else {
                        activity.logTask = new LogTask(activity);
                        activity.logTask.execute();
                    }
                }
            }
            // Labels groups of equal adjacent non-empty tiles in tileGroups; each tile with no
            // equal neighbour keeps 0, and tp counts the labels made.
            if (msg.what == 5) {
                First.tileGroups.clear();
                for (Integer i2 = 0; i2 < activity.cellTotal; i2 += 1) {
                    First.tileGroups.add(0);
                }
                Integer tp = 0;
                Integer ngb = 0;
                Integer isempty = 0;
                Integer j = 0;
                Boolean wallMatch;

                for (Integer i = 0; i < activity.cellTotal; i++) {
                     // j is the 1-based column of cell i, reset to 0 after the last column.
                     j = j + 1;
                    if (!First.tileValues.get(i).equals("0")) {
                        // k picks the neighbour: 0 left, 1 right, 2 above, 3 below. The range
                        // check drops the vertical neighbours beyond the top and bottom rows.
                        for (Integer k = 0; k < 4; k++) {
                            wallMatch = true;
                            if (k == 0) {
                                ngb = i - 1;
                            }
                            if (k == 1) {
                                ngb = i + 1;
                            }
                            if (k == 2) {
                                ngb = i - activity.gridSize;
                            }
                            if (k == 3) {
                                ngb = i + activity.gridSize;
                            }
                            if ((ngb < 0) || (ngb > activity.cellTotal - 1)) {
                                wallMatch = false;
                            }
                            // A first-column cell has no left neighbour, and a last-column cell
                            // has no right one, even when i - 1 or i + 1 is in range. For example,
                            // with gridSize 4, cell 4 starts row two and cell 3 ends row one.
                            if (k == 0) {
                                if (j == 1) {
                                    wallMatch = false;
                                }
                            }
                            if (k == 1) {
                                if (j == activity.gridSize) {
                                    wallMatch = false;
                                }
                            }
                            if (wallMatch) {
                                String tpk0 = First.tileValues.get(i);
                                Integer tpk1 = First.tileGroups.get(ngb);
                                String tpk2 = First.tileValues.get(ngb);
                                // For an equal neighbour there are three cases. If neither cell is
                                // labelled, both get a new label. If only the current cell is
                                // labelled, the neighbour joins it. If both are labelled, every
                                // cell with the current label takes the neighbour's, merging the
                                // groups. When only the neighbour is labelled nothing changes yet;
                                // the pair is joined when the neighbour's own scan reaches this
                                // cell.
                                if (tpk2.equals(tpk0)) {
                                    if (tpk1 == 0) {
                                        if (First.tileGroups.get(i) == 0) {
                                            tp = tp + 1;
                                            First.tileGroups.set(i, tp);
                                            First.tileGroups.set(ngb, tp);
                                        } else {
                                            First.tileGroups.set(ngb, First.tileGroups.get(i));
                                        }
                                    } else {
                                        if (First.tileGroups.get(i) != 0) {
                                            Integer tpi = First.tileGroups.get(i);
                                            for (int j2 = 0; j2 < First.tileGroups.size(); j2 += 1) {
                                                if (First.tileGroups.get(j2).equals(tpi)) {
                                                    First.tileGroups.set(j2, tpk1);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        isempty = 1;
                    }
                    if (j == activity.gridSize) {
                        j = 0;
                    }
                }

                // No equal adjacent pair was found. With no add-columns left, the win dialog is
                // shown once and tapping stops; otherwise a toast appears and onAddRowReleased(1)
                // runs. When a pair exists, the game is saved.
                if (tp == 0) {
                    if (activity.addColumnsLeft == 0) {
                        if (!activity.isFinishing()) {
                            if (MainActivity.winShown == 0) {
                                activity.canTap = false;
                                MainActivity.winShown = 1;
                                activity.winDialog = new WinDialogFragment();
                                activity.winDialog.setCancelable(false);
                                activity.winDialog.show(activity.getFragmentManager(), "dlg_win");
                            }
                        }
                    } else {
                        Toaster.makeText(activity, "!!!", Toast.LENGTH_LONG).show();
                        activity.onAddRowReleased(1);
                    }
                } else {
                    activity.saveGame();
                }
                // isempty is 1 if any cell held "0".
                activity.updateAddRowButton(isempty);
            }
            // getWidth and getTop are 0 before layout, so this message must come after the views
            // are measured. It makes the drop image square and records the status bar height from
            // the visible frame's top. It then places the bottom buttons under the square, with 15
            // px side margins and the top buttons' height, before checking for a saved game.
            if (msg.what == 7) {
                RelativeLayout.LayoutParams mgp;
                ViewGroup.LayoutParams mlp = activity.dropImage.getLayoutParams();
                mlp.height = activity.dropImage.getWidth();
                activity.dropImage.setLayoutParams(mlp);
                activity.dropImage.requestLayout();
                Rect rt = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rt);
                activity.statusBarHeight = rt.top;
                mgp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(activity.dropImage.getWidth(), activity.topButtons.getHeight()));
                mgp.setMargins(15, activity.dropImage.getTop() + activity.dropImage.getWidth(), 15, 0);
                activity.bottomButtons.setLayoutParams(mgp);
                activity.bottomButtons.setVisibility(View.VISIBLE);

                activity.checkSavedGame();
            }

        } catch (Exception e) {
            // The entry reads "han.", then the code tag, then the exception text.
            activity.prefStore.putSetting("log", "han." + er+ "." + e.toString());
        }
    }
}
