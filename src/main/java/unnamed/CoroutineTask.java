/*
 * Runs one of six short jobs as a Kotlin suspend lambda, chosen by kind. The jobs are: listing
 * launchable apps of other packages, updating a SizeTracker, doing upkeep on a FileLogger,
 * handling home-screen entry for ads, creating a text classification session, or handing back its
 * target. invoke builds a fresh instance through create, bound to the given continuation, and runs
 * invokeSuspend on it at once with Unit. Every body returns its result directly, and none returns
 * COROUTINE_SUSPENDED. The target object carries all the state a job reads or changes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.textclassifier.TextClassificationContext;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class CoroutineTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Selects the branch in create, invoke and invokeSuspend: 0 lists apps, 1 updates size, 2 does
    * log upkeep, 3 handles home and ads, 4 creates a classifier session. Every other value takes
    * the default branch, and create turns it into 5.
    */
   public final int kind;
   /**
    * The runtime type must match kind: PackageViewModel, SizeTracker, FileLogger, Activity,
    * TextClassifierHolder, and otherwise ResultHolder. create and invokeSuspend cast it without
    * checks, so a mismatch throws ClassCastException. For kind 3 it may be null, and the body
    * checks for that.
    */
   public final Object target;

   public CoroutineTask(Object target, Continuation continuation, int kind) {
      // Arity 2 matches the (scope, continuation) shape of invoke.
      super(2, continuation);
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      // The value argument is ignored. Each branch copies target and kind into a new instance
      // bound to the given continuation.
      switch(this.kind) {
         case 0:
            continuation = new CoroutineTask((PackageViewModel)this.target, continuation, 0);
            return continuation;
         case 1:
            continuation = new CoroutineTask((SizeTracker)this.target, continuation, 1);
            return continuation;
         case 2:
            continuation = new CoroutineTask((FileLogger)this.target, continuation, 2);
            return continuation;
         case 3:
            continuation = new CoroutineTask((Activity)this.target, continuation, 3);
            return continuation;
         case 4:
            continuation = new CoroutineTask((TextClassifierHolder)this.target, continuation, 4);
            return continuation;
         default:
            continuation = new CoroutineTask((ResultHolder)this.target, continuation, 5);
            return continuation;
      }
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // Each branch runs a new instance rather than this one, so the receiver can be invoked
      // again. Whatever invokeSuspend returns is passed straight back.
      switch(this.kind) {
         case 0:
            return ((CoroutineTask)this.create((kotlinx.coroutines.CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
         case 1:
            return ((CoroutineTask)this.create((kotlinx.coroutines.CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
         case 2:
            return ((CoroutineTask)this.create((kotlinx.coroutines.CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
         case 3:
            return ((CoroutineTask)this.create((kotlinx.coroutines.CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
         case 4:
            return ((CoroutineTask)this.create((kotlinx.coroutines.CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
         default:
            return ((CoroutineTask)this.create((ResultHolder)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
      }
   }

   @Override
   public final Object invokeSuspend(Object result) {
      switch(this.kind) {
         case 0: {
            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            // Rethrows at once if the coroutine was resumed with a failure, before any work
            // starts.
            ResultKt.throwOnFailure(result);
            // Launchable apps other than this one, one entry per package
            Context context = ((PackageViewModel)this.target).context;
            PackageManager packageManager = context.getPackageManager();
            // MAIN plus LAUNCHER matches launcher activities, and one package can match more than
            // once.
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> resolved;
            // API 33 and above use the ResolveInfoFlags overload, and older releases take int
            // flags. Both pass 0.
            if(Build.VERSION.SDK_INT >= 33) {
               resolved = packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(0L));
            } else {
               resolved = packageManager.queryIntentActivities(intent, 0);
            }

            ArrayList<AppEntry> entries = new ArrayList<>();
            for(ResolveInfo info : resolved) {
               ActivityInfo activityInfo = info.activityInfo;
               String packageName;
               String rawPackageName;
               // Surrounding whitespace is trimmed, so " com.a " becomes "com.a". A missing
               // activityInfo or package name becomes "", and that match is dropped as blank.
               if(activityInfo != null && (rawPackageName = activityInfo.packageName) != null) {
                  packageName = StringsKt.trim(rawPackageName).toString();
               } else {
                  packageName = null;
               }

               if(packageName == null) {
                  packageName = "";
               }

               AppEntry entry;
               if(StringsKt.isBlank(packageName)) {
                  entry = null;
               } else {
                  CharSequence labelText = info.loadLabel(packageManager);
                  String label;
                  String rawLabel;
                  // The fallback runs only when loadLabel returns null. A label that trims to
                  // blank is handled further down.
                  if(labelText == null || (rawLabel = labelText.toString()) == null
                        || (label = StringsKt.trim(rawLabel).toString()) == null) {
                     // Fall back to the application label, then to the package name
                     label = packageName;
                     ActivityInfo ownerInfo = info.activityInfo;
                     if(ownerInfo != null) {
                        PackageItemInfo applicationInfo = ownerInfo.applicationInfo;
                        if(applicationInfo != null) {
                           CharSequence appLabel = applicationInfo.loadLabel(packageManager);
                           if(appLabel != null) {
                              String appLabelText = appLabel.toString();
                              if(appLabelText != null) {
                                 label = StringsKt.trim(appLabelText).toString();
                              }
                           }
                        }
                     }
                  }

                  Object icon;
                  // Any Throwable from loadIcon is wrapped in Failure and then turned into null.
                  // One failing icon leaves that entry without an icon instead of failing the
                  // whole list.
                  try {
                     vs4 companion = xs4.c;
                     icon = info.loadIcon(packageManager);
                  } catch (Throwable e) {
                     vs4 companion = xs4.c;
                     icon = new Failure(e);
                  }

                  if(icon instanceof Failure) {
                     icon = null;
                  }

                  Drawable drawable = (Drawable)icon;
                  // A blank label, such as "   " trimmed to "", falls back to the package name, so
                  // every entry has some text.
                  if(StringsKt.isBlank(label)) {
                     label = packageName;
                  }

                  entry = new AppEntry(label, packageName, drawable);
               }

               if(entry != null) {
                  entries.add(entry);
               }
            }

            // Drops entries whose package equals this app's own package name.
            ArrayList<AppEntry> others = new ArrayList<>();
            int size = entries.size();
            int index = 0;
            while(index < size) {
               AppEntry entry = entries.get(index);
               index++;
               if(!entry.packageName.equals(context.getPackageName())) {
                  others.add(entry);
               }
            }

            // seen.add returns false for a repeated package, so only the first match in query
            // order is kept. Two launcher activities in "com.a" give one entry, with the first
            // one's label and icon.
            HashSet seen = new HashSet<>();
            ArrayList<AppEntry> unique = new ArrayList<>();
            int otherSize = others.size();
            int otherIndex = 0;
            while(otherIndex < otherSize) {
               AppEntry entry = others.get(otherIndex);
               otherIndex++;
               if(seen.add(entry.packageName)) {
                  unique.add(entry);
               }
            }

            LatencyComparator comparator = new LatencyComparator(12);
            // sortedWith returns a new list, so the final order comes only from the
            // LatencyComparator built with 12.
            return CollectionsKt.sortedWith(unique, comparator);
         }
         case 1: {
            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(result);
            ((SizeTracker)this.target).update();
            return Unit.INSTANCE;
         }
         case 2: {
            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(result);
            FileLogger logger = (FileLogger)this.target;
            // All checks and changes happen under logger.lock, so they do not interleave with
            // other code holding that lock.
            synchronized(logger.lock) {
               // A logger that is not yet initialized, or is already closed, is left untouched.
               if(!logger.initialized || logger.closed) {
                  return Unit.INSTANCE;
               }

               try {
                  // A trim failure only sets trimFailed. The rewrite check below still runs.
                  logger.trim();
               } catch (IOException e) {
                  logger.trimFailed = true;
               }

               try {
                  // The rewrite starts once pendingCount reaches 2000: 1999 skips it, and 2000
                  // triggers it.
                  if(logger.pendingCount >= 2000) {
                     logger.rewrite();
                  }
               } catch (IOException e) {
                  logger.rewriteFailed = true;
                  // Further writes go to a fresh buffer-backed writer
                  LogBuffer buffer = new LogBuffer();
                  logger.writer = new LogWriter(buffer);
               }
            }

            return Unit.INSTANCE;
         }
         case 3: {
            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(result);
            ClientIpInfoRepository repository = ClientIpInfoRepository.INSTANCE;
            // The IP info refresh is requested before any ad decision below.
            ClientIpInfoRepository.refreshIfNeeded();
            AdFlowManager manager = AdFlowManager.INSTANCE;
            Activity activity = (Activity)this.target;
            boolean hostChanged;
            Activity previous;
            // The host changes only for an activity that is not finishing, not destroyed, and
            // different from the stored one. Banner flows are cleared only when the stored
            // reference still yielded an activity, so a first assignment clears nothing.
            if(activity != null && !activity.isFinishing() && !activity.isDestroyed()
                  && (previous = (Activity)AdFlowManager.activityRef.get()) != activity) {
               AdFlowManager.activityRef = new WeakReference<>(activity);
               if(previous != null) {
                  BannerLog logger = AdFlowManager.adCache;
                  logger.log("Banner host activity changed");
                  AdFlowManager.clearBannerFlows();
               }

               hostChanged = true;
            } else {
               hostChanged = false;
            }

            // Only the first call marks the home screen as entered
            boolean firstEntry = true;
            HomeEnteredFlag homeState = AdFlowManager.homeEntered;
            // The check and the set happen under the flag's own monitor, so two racing calls
            // cannot both see entered as false.
            synchronized(homeState) {
               if(homeState.entered) {
                  firstEntry = false;
               } else {
                  homeState.entered = true;
               }
            }

            // Later calls preload only the banner, and only after a host change. The first call
            // runs preloadAllAds with the reason "home entered".
            if(!firstEntry) {
               if(hostChanged) {
                  AdFlowManager.requestPreload(AdType.Banner);
               }
            } else {
               Log.d("AdFlow", "Home entered for ads");
               AdFlowManager.preloadAllAds("home entered");
            }

            StartupTrigger trigger = StartupTrigger.HomeNative;
            // The HomeNative startup task is launched on AdFlowManager.scope on every call,
            // whichever preload path ran.
            CoroutineBuilders.launchJob(AdFlowManager.scope, null, new SuspendTask(trigger, null, 0), 3);
            return Unit.INSTANCE;
         }
         case 4: {
            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(result);
            TextClassifier classifier = null;
            TextClassifierHolder holder = (TextClassifierHolder)this.target;
            Context context = holder.context;
            TextClassifierType type = holder.type;
            TextClassificationManager manager = context.getSystemService(TextClassificationManager.class);
            int ordinal = type.ordinal();
            String widgetType;
            // Ordinal 0 maps to "edittext" and ordinal 1 to "textview". Any other ordinal goes to
            // WhenBranches.unmatched(), which throws, so no session is stored.
            if(ordinal != 0) {
               if(ordinal != 1) {
                  WhenBranches.unmatched();
                  return classifier;
               }

               widgetType = "textview";
            } else {
               widgetType = "edittext";
            }

            // The session context carries this app's package name and the chosen widget type. The
            // session is stored in holder.classifier and also returned as the result.
            classifier = manager.createTextClassificationSession(new TextClassificationContext.Builder(context.getPackageName(), widgetType).build());
            holder.classifier = classifier;
            return classifier;
         }
         default: {
            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(result);
            // The target itself is the coroutine's result.
            return (ResultHolder)this.target;
         }
      }
   }
}
