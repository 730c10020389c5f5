# Run by Maven: gathers sources and classes, makes resources and R classes.
set -e
mkdir -p target; cd target
[ -d package ] || { npm pack -q @capacitor/android@8.6.0; tar xzf capacitor-android-8.6.0.tgz; }
[ -d dependency ] || for a in androidx.{appcompat:appcompat{,-resources}:1.7.1,core:core:1.17.0,core:core-splashscreen:1.0.1,\
activity:activity:1.11.0,fragment:fragment:1.8.9,coordinatorlayout:coordinatorlayout:1.3.0,webkit:webkit:1.14.0,\
drawerlayout:drawerlayout:1.0.0,savedstate:savedstate:1.2.1,vectordrawable:vectordrawable:1.1.0,arch.core:core-runtime:2.2.0,\
lifecycle:lifecycle-{runtime,viewmodel,viewmodel-savedstate}:2.6.2,test:monitor:1.8.0}:aar org.apache.cordova:framework:14.0.1:aar \
androidx.{arch.core:core-common:2.2.0,lifecycle:lifecycle-common:2.6.2,collection:collection-jvm:1.4.2,annotation:annotation-jvm:1.8.1} \
org.jetbrains.kotlin:kotlin-stdlib:2.0.21 org.robolectric:android-all:14-robolectric-10818077; do
  mvn -q dependency:copy -Dartifact=$a -DoutputDirectory=dependency || exit; done
cap=package/capacitor/src/main
rm -rf gen aar; mkdir -p gen aar classes
cp -r ../src/main/java/. $cap/java/. gen
S="-S ../src/main/res -S $cap/res"; P=com.getcapacitor.android
for f in dependency/*.aar; do unzip -q $f -d aar/$(basename $f .aar); done
for j in aar/*/classes.jar $(ls dependency/*.jar | grep -v android-all); do unzip -qo $j -d classes; done
find aar -path '*/res/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
for r in aar/*/res; do S="$S -S $r"; P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $r/../AndroidManifest.xml); done
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml $S -A ../src/main/assets -A $cap/assets \
  -I dependency/android-all-14-*.jar --extra-packages $P -m -J gen -F app.apk
rm gen/xyz/mivetix/app/R.java
