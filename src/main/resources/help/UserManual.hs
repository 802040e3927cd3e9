<?xml version='1.0' encoding='ISO-8859-1' ?>
<helpset version="2.0">
  <title>Observing Tool User Manual</title>
  <maps>
    <homeID>intro</homeID>
    <mapref location="Map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>toc.xml</data>
  </view>
  <presentation default="true">
    <name>main window</name>
    <size width="760" height="560"/>
    <location x="120" y="80"/>
    <title>Observing Tool User Manual</title>
  </presentation>
</helpset>
